// Stands in for the barcode scanner library's camera thread: a started HandlerThread serving one
// scanner view. (No anonymous classes here: b_2$1 is a top-level class of its own.)
package b.a.a.a;

import android.os.HandlerThread;

public final class b_2 extends HandlerThread {
	final a_2 a;

	public b_2(a_2 view) {
		super("CameraHandlerThread");
		this.a = view;
		start();
	}
}
