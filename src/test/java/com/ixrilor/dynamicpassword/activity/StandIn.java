/*
 * Base class for tests that need HTTP answers. Before each test it starts a StandInServer on the
 * test's temporary folder and sets it as the JVM's HTTP proxy, so requests to any http host go to
 * it. The helpers write files for it, make test bytes, open the main screen, and poll the main
 * looper until a condition holds.
 */
package com.ixrilor.dynamicpassword.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.ixrilor.dynamicpassword.application.CurrentApplication;
import com.ixrilor.standin.StandInServer;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public abstract class StandIn {
	@Rule
	public TemporaryFolder t = new TemporaryFolder();
	Application app;
	HttpServer s;

	@Before
	public void up() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Port 0 lets the system choose a free port, which is read back from the server's address.
		s = StandInServer.start(0, t.getRoot());
		// Plain-http connections follow these JVM properties, so made-up host names need no DNS.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + s.getAddress().getPort());
	}

	@After
	public void down() {
		// Clearing the proxy keeps later tests away from a server that is no longer running.
		s.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	void put(String p, byte[] b) throws Exception {
		// Relative paths go under the temporary folder and absolute paths are used as they are, so
		// a test can also write into the app's directory.
		File f = new File(p.startsWith("/") ? p : t.getRoot() + "/" + p);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), b);
	}

	static byte[] read(String p) throws Exception {
		return Files.readAllBytes(Paths.get(p));
	}

	static byte[] bytes(int n) {
		byte[] b = new byte[n];
		// Seeded with n, so the same size gives the same bytes on every run.
		new Random(n).nextBytes(b);
		return b;
	}

	static MainActivity_ main() {
		CurrentApplication.getSettings().edit().getPhone().put("13800000000").apply();
		CurrentApplication.getSettings().edit().getTokenKey().put("k").apply();
		return Robolectric.buildActivity(MainActivity_.class).setup().get();
	}

	/**
	 * Idles the main looper before each check, up to 500 checks 20 ms apart (about 10 s), and
	 * fails the test if the condition never holds.
	 */
	static void await(BooleanSupplier c) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (c.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		fail();
	}

	Intent installed() {
		// Takes the activity start off Robolectric's queue, unlike peekNextStartedActivity, which
		// leaves it there.
		return shadowOf(app).getNextStartedActivity();
	}
}
