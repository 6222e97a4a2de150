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

import org.a.a.b.g;
import org.a.a.b.j;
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
		AppPreferences p = new AppPreferences(RuntimeEnvironment.getApplication()), q = new AppPreferences(a);
		assertEquals("2000-01-01", p.getActiveDate().a());
		AppPreferences.TypedPreferences e = p.edit();
		e.getTokenKey().a("t");
		e.getUpdateVersionCode().a(3);
		e.getVersionInformation().a("v");
		e.getPhone().a("13800000000");
		e.getActiveKey().a("k");
		e.getLastVersion().a(4);
		e.getCompanyName().a("c");
		e.getActiveDate().a("2024-05-06");
		e.getActiveCount().a(2);
		e.isCustomerDnsOK().a(true);
		e.isOAUser().a(true);
		e.isFirstRun().a(true);
		j.a(e.a);
		assertEquals("t v 13800000000 k c 2024-05-06", String.join(" ", p.getTokenKey().a(), p.getVersionInformation().a(),
				p.getPhone().a(), p.getActiveKey().a(), p.getCompanyName().a(), p.getActiveDate().a()));
		assertEquals(3, p.getUpdateVersionCode().a());
		assertEquals(4, p.getLastVersion().a());
		assertEquals(2, new g(p.a, "activeCount", 5).a());
		assertTrue(p.isCustomerDnsOK().a() && p.isOAUser().a() && p.a.getBoolean("is_first_run", false));
		assertEquals("t", RuntimeEnvironment.getApplication()
				.getSharedPreferences("application.TestApplication_AppPreferences", 0).getString("tokenKey", ""));
		assertEquals("", q.getTokenKey().a());
		j.a(q.edit().getTokenKey().a("w").a);
		assertEquals("w", a.getSharedPreferences("activity.webview.WebViewActivity__AppPreferences", 0).getString("tokenKey", ""));
	}

	@Test
	public void credentialDialog() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> got = new ArrayList<>();
		for (int b : new int[]{R.id.btnCancel, R.id.btnConfirm}) {
			CredentialDialog d = CredentialDialog.newInstance();
			assertTrue(d instanceof PasswordRegistDialog);
			d.listener = (u, pw) -> got.add(u + "|" + pw);
			d.show(a.getFragmentManager(), "c");
			a.getFragmentManager().executePendingTransactions();
			((EditText) d.getDialog().findViewById(R.id.tvUser)).setText(" bob ");
			((EditText) d.getDialog().findViewById(R.id.tvPassword)).setText(" p w ");
			d.getDialog().findViewById(b).performClick();
			a.getFragmentManager().executePendingTransactions();
			assertNull(d.getDialog());
		}
		assertEquals(List.of("bob|p w"), got);
	}

	@Test
	public void webViewActivity() {
		Activity a = Robolectric.buildActivity(WebViewActivity_.class).setup().get();
		assertTrue(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0) instanceof WebView);
	}
}
