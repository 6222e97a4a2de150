// Stands in for the support library's Fragment (ProGuard name android.support.v4.app.e), here a platform Fragment.
package android.support.v4.app;

import android.app.Fragment;
import android.content.Intent;

public class e extends Fragment {
	public final void a(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}
}
