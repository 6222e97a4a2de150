// Stands in for the annotation library's activity intent builder (ProGuard name org.a.a.a.a_2).
package org.a.a.a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class a_2<I extends a_2<I>> {
	/** Options handed to the start; none set here. */
	protected Bundle a;
	protected final Context b;
	protected final Intent c;

	public a_2(Context context, Class<?> activityClass) {
		b = context;
		c = new Intent(context, activityClass);
	}

	@SuppressWarnings("unchecked")
	public final I b() {
		c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return (I) this;
	}

	/** Starts the activity without asking for a result. */
	public final d_2 a() {
		return a(-1);
	}

	public abstract d_2 a(int requestCode);
}
