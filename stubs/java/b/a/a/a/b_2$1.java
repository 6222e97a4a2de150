// Stands in for the barcode scanner library's camera-opening task (ProGuard name b_2$1): opens the
// camera on the camera thread (id -1: no camera, none opened), then on the main thread hands it to
// the view, which keeps it and starts the preview with itself as the frame callback.
package b.a.a.a;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

public final class b_2$1 implements Runnable {
	private final b_2 a;
	private final int b;

	public b_2$1(b_2 thread, int cameraId) {
		this.a = thread;
		this.b = cameraId;
	}

	@Override
	public final void run() {
		if (this.b == -1) {
			return;
		}
		final Camera camera = Camera.open(this.b);
		final a_2 view = this.a.a;
		new Handler(Looper.getMainLooper()).post(() -> {
			view.a = new e(camera);
			view.b_4.a(camera, view);
		});
	}
}
