// Stands in for the barcode scanner library's scanner view base: holds the camera (a), the preview
// view (b_4) and the camera thread (c); subclasses take the preview frames.
package b.a.a.a;

import android.content.Context;
import android.hardware.Camera;
import android.widget.FrameLayout;

public abstract class a_2 extends FrameLayout implements Camera.PreviewCallback {
	public e a;
	public d b_4;
	public b_2 c;

	public a_2(Context context) {
		super(context);
		this.b_4 = new d(context);
		addView(this.b_4);
	}
}
