/*
 * Gives typed access to one private SharedPreferences file: the outer getters read each key with a
 * default, and edit() returns an editor whose same-named methods write those keys. Each key string
 * appears twice, once in the editor and once in the reader, and both copies must match for a
 * written value to be read back. The file name is derived from the constructing context's class,
 * so readers and writers see the same data only when they are built from the same kind of context.
 */
package com.ixrilor.dynamicpassword.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class AppPreferences extends SharedPreferencesHelper {

	public AppPreferences(Context ctx) {
		super(ctx.getSharedPreferences(preferencesName(ctx),
				Context.MODE_PRIVATE));
	}

	/**
	 * Example: package "a.b" and context class "a.b.ui.Main" give "ui.Main_AppPreferences", while
	 * class "a.bc.Main" keeps its full name and gives "a.bc.Main_AppPreferences".
	 */
	private static String preferencesName(Context ctx) {
		StringBuilder builder = new StringBuilder();

		// Fully qualified class name of the context
		String packageClass = ctx.getClass().getName();
		String packageName = ctx.getPackageName();

		// Remove the application's package name
		int packageNameLength = packageName.length();
		// The dot check stops a sibling package that only shares a prefix, such as "a.bc" under
		// "a.b", from being cut, and the length check stops a class name equal to the package from
		// being cut.
		if ( (packageClass.startsWith(packageName) && packageClass
				.length() > packageNameLength)
				&& packageClass.charAt(packageNameLength) == '.') {
			packageClass = packageClass.substring(packageNameLength + 1);
		}

		return builder.append(packageClass).append("_AppPreferences").toString();
	}

	/**
	 * Every call wraps the same SharedPreferences that the getters read, so changes show up there
	 * once the editor's apply() runs.
	 */
	public TypedPreferences edit() {
		return new TypedPreferences(getSharedPreferences());
	}

	public static final class TypedPreferences extends EditorHelper<TypedPreferences> {

		TypedPreferences(SharedPreferences preferences) {
			super(preferences);
		}

		public StringPrefEditorField<TypedPreferences> getTokenKey() {
			return stringField("tokenKey");
		}

		public LongPrefEditorField<TypedPreferences> getUpdateVersionCode() {
			return longField("updateVersionCode");
		}

		public StringPrefEditorField<TypedPreferences> getVersionInformation() {
			return stringField("versionInformation");
		}

		public BooleanPrefEditorField<TypedPreferences> isFirstRun() {
			return booleanField("is_first_run");
		}

		public StringPrefEditorField<TypedPreferences> getPhone() {
			return stringField("phone");
		}

		public StringPrefEditorField<TypedPreferences> getActiveKey() {
			return stringField("activeKey");
		}

		public LongPrefEditorField<TypedPreferences> getLastVersion() {
			return longField("lastVersion");
		}

		public StringPrefEditorField<TypedPreferences> getCompanyName() {
			return stringField("companyName");
		}

		public StringPrefEditorField<TypedPreferences> getActiveDate() {
			return stringField("activeDate");
		}

		public IntPrefEditorField<TypedPreferences> getActiveCount() {
			return intField("activeCount");
		}
		
		public BooleanPrefEditorField<TypedPreferences> isCustomerDnsOK() {
			return booleanField("isCustomerDnsOK");
		}
		
		public BooleanPrefEditorField<TypedPreferences> isOAUser() {
			return booleanField("isOAUser");
		}

	}

	/**
	 * When a key is missing, the reader returns its second argument, so unset strings read as
	 * empty and unset longs as 0.
	 */
	public StringPrefField getTokenKey() {
		return stringField("tokenKey", "");
	}

	public LongPrefField getUpdateVersionCode() {
		return longField("updateVersionCode", 0L);
	}

	public StringPrefField getVersionInformation() {
		return stringField("versionInformation", "");
	}

	public StringPrefField getPhone() {
		return stringField("phone", "");
	}

	public StringPrefField getActiveKey() {
		return stringField("activeKey", "");
	}

	public LongPrefField getLastVersion() {
		return longField("lastVersion", 0L);
	}

	public StringPrefField getCompanyName() {
		return stringField("companyName", "");
	}

	/**
	 * Unlike the other string keys, an unset active date reads back as a fixed non-empty date
	 * string.
	 */
	public StringPrefField getActiveDate() {
		return stringField("activeDate", "2000-01-01");
	}
	
	/**
	 * Both flags read false until something writes them.
	 */
	public BooleanPrefField isCustomerDnsOK() {
		return booleanField("isCustomerDnsOK", false);
	}
	
	public BooleanPrefField isOAUser() {
		return booleanField("isOAUser", false);
	}

}
