/*
 * Checks the messages shown by the update check in the menu: a badly formed release line, an empty
 * answer, and no network.
 */
package com.ixrilor.dynamicpassword.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.view.View;
import com.ixrilor.dynamicpassword.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class UpdateMessagesTest extends StandIn {
	@Test
	public void menuCheckTellsBadAnswerUpToDateAndNoNetwork() throws Exception {
		// A line with only three fields gives an error message that quotes the line.
		put("releases.txt", "2|x|y".getBytes());
		MainActivity_ a = main();
		View c = a.menuPopup.getContentView().findViewById(R.id.tvCheckUpdate);
		c.performClick();
		await(() -> msg().equals("获取的升级信息不正确。\r\n2|x|y"));
		put("releases.txt", new byte[0]);
		c.performClick();
		await(() -> msg().equals("您的系统目前为最新版本，无需更新。"));
		// Each check shows a new dialog, two so far.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		// With no active network the check reports the network without asking the server.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		c.performClick();
		await(() -> msg().startsWith("网络不通"));
	}

	static String msg() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? "" : shadowOf(d).getMessage().toString();
	}
}
