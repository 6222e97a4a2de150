// Stands in for the barcode scanner library's zxing scanner view. The camera is a device (see
// b.a.a.a), but the decoding is real: each NV21 preview frame goes to zxing core, and the first text
// found goes to the result handler, once (until a handler is set again).
package b.a.a.b;

import android.content.Context;
import android.hardware.Camera;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class a_2 extends b.a.a.a.a_2 {
	private final MultiFormatReader reader = new MultiFormatReader();
	private a_3 handler;

	public a_2(Context context) {
		super(context);
	}

	public void setResultHandler(a_3 handler) {
		this.handler = handler;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (this.handler == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = this.reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			a_3 resultHandler = this.handler;
			this.handler = null;
			resultHandler.onScanResult(result);
		} catch (NotFoundException e) {
			// no code in this frame: wait for the next one
		} finally {
			this.reader.reset();
		}
	}

	public interface a_3 {
		void onScanResult(Result result);
	}
}
