/*
 * Registers a launchable package com.ixrilor.guanli with Robolectric's package manager and stores
 * a phone and token, then checks the seven grid cells of MainActivity_. Clicking cell 3 loads its
 * address in the web layout and sends a shortcut broadcast whose inner intent carries request 3.
 * Clicking cell 0 brings back the dynamic layout. Cell 2, which is shown without its overlay,
 * starts the registered launcher activity when clicked.
 */
package com.ixrilor.dynamicpassword.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;

import com.ixrilor.dynamicpassword.R;
import com.ixrilor.dynamicpassword.application.CurrentApplication;
import com.ixrilor.dynamicpassword.preferences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Alone in its class: AppUtils keeps the Application of the first test that loads it. */
@RunWith(RobolectricTestRunner.class)
public class GridJobTest {

	@Test
	public void gridShowsAppsAndClicksOpenThem() {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo p = new PackageInfo();
		p.packageName = "com.ixrilor.guanli";
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.installPackage(p);
		// The ACTION_MAIN and CATEGORY_LAUNCHER filter added below makes this component the one
		// the package manager resolves as the package's launch activity, which is what the click
		// on cell 2 is expected to start.
		ComponentName c = new ComponentName(p.packageName, "M");
		pm.addActivityIfNotPresent(c);
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(c, f);
		// Without a stored phone, MainActivity_ starts RequestActivity_ and finishes, as
		// RequestActivityTest shows. These settings keep it on the grid.
		AppPreferences.TypedPreferences e = CurrentApplication.getSettings().edit();
		e.getPhone().put("13800000000");
		e.getTokenKey().put("key");
		e.apply();
		MainActivity_ a = Robolectric.buildActivity(MainActivity_.class).setup().get();
		assertEquals(7, a.gridView.getAdapter().getCount());
		GridItemView[] v = new GridItemView[7];
		for (int i = 0; i < 7; i++)
			v[i] = (GridItemView) a.gridView.getAdapter().getView(i, null, a.gridView);
		assertEquals("示例分销商城", v[3].titleText.getText().toString());
		assertEquals(R.drawable.shangcheng1, shadowOf(v[3].icon.getDrawable()).getCreatedFromResId());
		v[3].performClick();
		assertEquals("http://shangcheng.vendor.example", shadowOf(a.webView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, a.webLayout.getVisibility());
		// Index 0 is the first broadcast sent since setup. Its EXTRA_SHORTCUT_INTENT is the intent
		// the shortcut will open, and its request extra equals the clicked position, 3.
		Intent s = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(3, ((Intent) s.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getIntExtra("request", 0));
		v[0].performClick();
		assertEquals(View.VISIBLE, a.dynamicLayout.getVisibility());
		assertEquals(View.GONE, a.webLayout.getVisibility());
		assertEquals(View.GONE, v[2].container.getVisibility());
		v[2].performClick();
		assertEquals(c, shadowOf(app).getNextStartedActivity().getComponent());
	}
}
