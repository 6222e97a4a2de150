/*
 * Drives AppPreferences, CredentialDialog and WebViewActivity_ directly under Robolectric. It
 * checks defaults, round trips of every typed preference, the stored key names and per-context
 * file names. It also checks that each dialog button dismisses the dialog while only confirm
 * reports trimmed input, and that the web activity's content is a WebView.
 */
package com.ixrilor.dynamicpassword;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixrilor.dynamicpassword.activity.webview.WebViewActivity_;
import com.ixrilor.dynamicpassword.dialog.CredentialDialog;
import com.ixrilor.dynamicpassword.dialog.PasswordRegistDialog;
import com.ixrilor.dynamicpassword.preferences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UncalledPartsTest {

	@Test
	public void preferences() {
		Activity a = Robolectric.buildActivity(WebViewActivity_.class).setup().get();
		// p is built on the application and q on the activity, so each writes its own preferences
		// file.
		AppPreferences p = new AppPreferences(RuntimeEnvironment.getApplication()), q = new AppPreferences(a);
		// The default active date before any write.
		assertEquals("2000-01-01", p.getActiveDate().get());
		AppPreferences.TypedPreferences e = p.edit();
		e.getTokenKey().put("t");
		e.getUpdateVersionCode().put(3);
		e.getVersionInformation().put("v");
		e.getPhone().put("13800000000");
		e.getActiveKey().put("k");
		e.getLastVersion().put(4);
		e.getCompanyName().put("c");
		e.getActiveDate().put("2024-05-06");
		e.getActiveCount().put(2);
		e.isCustomerDnsOK().put(true);
		e.isOAUser().put(true);
		e.isFirstRun().put(true);
		e.apply();
		assertEquals("t v 13800000000 k c 2024-05-06", String.join(" ", p.getTokenKey().get(), p.getVersionInformation().get(),
				p.getPhone().get(), p.getActiveKey().get(), p.getCompanyName().get(), p.getActiveDate().get()));
		assertEquals(3, (long) p.getUpdateVersionCode().get());
		assertEquals(4, (long) p.getLastVersion().get());
		// Read through the raw preferences: the stored key is activeCount, otherwise the default 5
		// would come back.
		assertEquals(2, p.getSharedPreferences().getInt("activeCount", 5));
		// isFirstRun is stored under the key is_first_run.
		assertTrue(p.isCustomerDnsOK().get() && p.isOAUser().get() && p.getSharedPreferences().getBoolean("is_first_run", false));
		// The file name follows the context's class, here the test application's.
		assertEquals("t", RuntimeEnvironment.getApplication()
				.getSharedPreferences("application.TestApplication_AppPreferences", 0).getString("tokenKey", ""));
		// Empty because the activity's file is separate from the application's, where t was
		// written.
		assertEquals("", q.getTokenKey().get());
		q.edit().getTokenKey().put("w").apply();
		// The activity class name ends in an underscore, giving the double underscore in the file
		// name.
		assertEquals("w", a.getSharedPreferences("activity.webview.WebViewActivity__AppPreferences", 0).getString("tokenKey", ""));
	}

	@Test
	public void credentialDialog() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> got = new ArrayList<>();
		for (int b : new int[]{R.id.btnCancel, R.id.btnConfirm}) {
			CredentialDialog d = CredentialDialog.newInstance();
			// newInstance hands back a PasswordRegistDialog.
			assertTrue(d instanceof PasswordRegistDialog);
			d.listener = (u, pw) -> got.add(u + "|" + pw);
			d.show(a.getFragmentManager(), "c");
			// Flushes the fragment transaction so the dialog exists before its fields are filled.
			a.getFragmentManager().executePendingTransactions();
			((EditText) d.getDialog().findViewById(R.id.tvUser)).setText(" bob ");
			((EditText) d.getDialog().findViewById(R.id.tvPassword)).setText(" p w ");
			d.getDialog().findViewById(b).performClick();
			a.getFragmentManager().executePendingTransactions();
			// Either button dismisses the dialog.
			assertNull(d.getDialog());
		}
		// Cancel adds nothing; confirm adds one entry with both fields trimmed at the ends,
		// keeping the inner space of p w.
		assertEquals(List.of("bob|p w"), got);
	}

	@Test
	public void webViewActivity() {
		Activity a = Robolectric.buildActivity(WebViewActivity_.class).setup().get();
		assertTrue(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0) instanceof WebView);
	}
}
