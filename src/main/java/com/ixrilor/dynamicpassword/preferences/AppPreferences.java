package com.ixrilor.dynamicpassword.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.a.a.b.c_2;
import org.a.a.b.d_2;
import org.a.a.b.e;
import org.a.a.b.f;
import org.a.a.b.h;
import org.a.a.b.i;
import org.a.a.b.k;
import org.a.a.b.l;
import org.a.a.b.m;

/**
 * Each Context class gets its own preferences file, so instances built from different activities
 * do not share stored values.
 */
public final class AppPreferences extends k {

	public AppPreferences(Context ctx) {
		super(ctx.getSharedPreferences(preferencesName(ctx),
				Context.MODE_PRIVATE));
	}

	/**
	 * Builds the file name from the runtime class of ctx: with package com.x.app, class
	 * com.x.app.MainActivity gives MainActivity_AppPreferences.
	 */
	private static String preferencesName(Context ctx) {
		StringBuilder builder = new StringBuilder();

		// Fully qualified class name of the context
		String packageClass = ctx.getClass().getName();
		String packageName = ctx.getPackageName();

		// Remove the application's package name
		int packageNameLength = packageName.length();
		// The dot check keeps a class like com.x.application.Foo from being cut as if it lay in
		// com.x.app; such names stay whole.
		if ( (packageClass.startsWith(packageName) && packageClass
				.length() > packageNameLength)
				&& packageClass.charAt(packageNameLength) == '.') {
			packageClass = packageClass.substring(packageNameLength + 1);
		}

		return builder.append(packageClass).append("_AppPreferences").toString();
	}

	public TypedPreferences edit() {
		return new TypedPreferences(this.a);
	}

	/**
	 * Key strings here must match the ones used by the outer getters, or writes and reads go to
	 * different entries.
	 */
	public static final class TypedPreferences extends e<TypedPreferences> {

		TypedPreferences(SharedPreferences preferences) {
			super(preferences);
		}

		public l<TypedPreferences> getTokenKey() {
			return a("tokenKey");
		}

		public h<TypedPreferences> getUpdateVersionCode() {
			return c("updateVersionCode");
		}

		public l<TypedPreferences> getVersionInformation() {
			return a("versionInformation");
		}

		public c_2<TypedPreferences> isFirstRun() {
			return b("is_first_run");
		}

		public l<TypedPreferences> getPhone() {
			return a("phone");
		}

		public l<TypedPreferences> getActiveKey() {
			return a("activeKey");
		}

		public h<TypedPreferences> getLastVersion() {
			return c("lastVersion");
		}

		public l<TypedPreferences> getCompanyName() {
			return a("companyName");
		}

		public l<TypedPreferences> getActiveDate() {
			return a("activeDate");
		}

		public f<TypedPreferences> getActiveCount() {
			return new f<>(this, "activeCount");
		}
		
		public c_2<TypedPreferences> isCustomerDnsOK() {
			return b("isCustomerDnsOK");
		}
		
		public c_2<TypedPreferences> isOAUser() {
			return b("isOAUser");
		}

	}

	public m getTokenKey() {
		return a("tokenKey", "");
	}

	public i getUpdateVersionCode() {
		return b("updateVersionCode");
	}

	public m getVersionInformation() {
		return a("versionInformation", "");
	}

	public m getPhone() {
		return a("phone", "");
	}

	public m getActiveKey() {
		return a("activeKey", "");
	}

	public i getLastVersion() {
		return b("lastVersion");
	}

	public m getCompanyName() {
		return a("companyName", "");
	}

	public m getActiveDate() {
		return a("activeDate", "2000-01-01");
	}
	
	public d_2 isCustomerDnsOK() {
		return a("isCustomerDnsOK");
	}
	
	public d_2 isOAUser() {
		return a("isOAUser");
	}

}
