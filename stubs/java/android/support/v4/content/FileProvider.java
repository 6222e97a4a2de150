// Stands in for the support library's FileProvider: only the content Uri it names a file by
// (nothing serves that Uri here).
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public final class FileProvider {
	public static Uri getUriForFile(Context context, String authority, File file) {
		return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
	}
}
