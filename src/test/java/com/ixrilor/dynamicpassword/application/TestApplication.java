package com.ixrilor.dynamicpassword.application;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's Application as Robolectric runs it (robolectric.properties): Robolectric makes a new
 * Application for each test and ends each test with onTerminate. External storage is mounted, as
 * on a phone, so the app's downloads go to Robolectric's temporary storage.
 */
public class TestApplication extends CurrentApplication {

	@Override
	public void onCreate() {
		// the preferences of this test's Application, not of the one before
		settings = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		// CurrentApplication.exitApp would end the test JVM; on a device onTerminate never runs
	}
}
