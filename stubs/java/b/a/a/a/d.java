// Stands in for the barcode scanner library's camera preview view. The camera is a device: this view
// draws no picture, it only starts and stops the camera's preview, whose frames go to the callback.
package b.a.a.a;

import android.content.Context;
import android.hardware.Camera;
import android.view.View;

public final class d extends View {
	private Camera a;

	public d(Context context) {
		super(context);
	}

	public final void a(Camera camera, Camera.PreviewCallback callback) {
		this.a = camera;
		if (camera != null) {
			camera.setPreviewCallback(callback);
			camera.startPreview();
		}
	}

	public final void b() {
		if (this.a != null) {
			this.a.stopPreview();
		}
	}
}
