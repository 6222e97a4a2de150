package com.ixrilor.dynamicpassword.application;

/**
 * The app's Application as Robolectric runs it (robolectric.properties): Robolectric makes a new
 * Application for each test and ends each test with onTerminate.
 */
public class TestApplication extends CurrentApplication {

	@Override
	public void onCreate() {
		// the preferences of this test's Application, not of the one before
		settings = null;
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		// CurrentApplication.exitApp would end the test JVM; on a device onTerminate never runs
	}
}
