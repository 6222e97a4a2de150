/*
 * Phone helpers. The static initializer fetches the telephony and connectivity services from the
 * application context when the class loads, so CurrentApplication.getInstance() must already
 * return the application by then.
 */
package com.ixrilor.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.ixrilor.dynamicpassword.application.CurrentApplication;

import java.util.regex.Pattern;

public final class PhoneUtils {
	private static Context appContext = CurrentApplication.getInstance().getApplicationContext();
	
	private static TelephonyManager telephonyManager;
	
	private static ConnectivityManager connectivityManager;
	
	static {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		}
		if (connectivityManager == null) {
			connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
	}
	
	public static boolean isPhoneNumber(String phoneNumber) {
		// Matches exactly 11 digits where the first is 1 and the second is 3 to 9. An 11-digit
		// string starting with 15 passes, one starting with 12 fails, and a null argument throws
		// NullPointerException.
		Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
		return p.matcher(phoneNumber).matches();
	}
}
