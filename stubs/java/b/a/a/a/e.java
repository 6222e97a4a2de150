// Stands in for the barcode scanner library's camera holder: carries the opened android.hardware.Camera.
package b.a.a.a;

import android.hardware.Camera;

public final class e {
	public final Camera a;

	public e(Camera camera) {
		this.a = camera;
	}
}
