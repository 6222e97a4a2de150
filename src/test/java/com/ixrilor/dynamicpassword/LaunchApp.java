/*
 * Prints each visible view as an indented line with its class, resource id name, text and source
 * image, recursing depth-first with two more spaces per level. It then reports the last permission
 * request the activity made, if any.
 */
package com.ixrilor.dynamicpassword;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's start (README): Robolectric hosts the app, the launcher intent of the package picks the
 * activity, and what its screen shows is printed. Left out of the test suite; run it with
 * {@code mvn -q test -Dtest=LaunchApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Null when the manifest declares no launcher activity, which would fail on the next line.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws if the named class is not an Activity.
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		// Runs work already posted to the main looper so the printed tree reflects it.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Launcher activity: " + screen.getName());
		print(activity.getWindow().getDecorView(), "  ");
		// Only the most recent request is reported.
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		if (asked != null)
			System.out.println("Asks for permissions: " + String.join(", ", asked.requestedPermissions));
	}

	private static void print(View view, String indent) {
		// An invisible or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		// Only positive ids are looked up as resource entry names.
		if (view.getId() != View.NO_ID && view.getId() > 0)
			line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
		if (view instanceof TextView)
			line.append(" \"").append(((TextView) view).getText()).append('"');
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			// A non-positive value means the drawable has no known source resource, so no image
			// label is printed.
			int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			if (res > 0)
				line.append(" image ").append(view.getResources().getResourceEntryName(res));
		}
		System.out.println(line);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
