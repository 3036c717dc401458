/*
 * Wraps one private SharedPreferences file, opened by name in the constructor, with a string write
 * and a string read; each instance reads and writes only that file.
 */
package com.bridevio.expert.tool.sql;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in the SharedPreferences file of the given name.
 */
public class FieldHolds {

	private final SharedPreferences preferences;

	public FieldHolds(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void saveString(String key, String value) {
		// commit() writes to disk before it returns; the success result it answers is dropped.
		preferences.edit().putString(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}
}
