/*
 * Wraps a Context's private SharedPreferences. save picks the editor call by the value's runtime
 * type, and get picks the getter by the Class it is given. A value must therefore be read back
 * with the same type it was saved with.
 */
package com.dalnetix.assistance.plugandmove.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnetix.assistance.plugandmove.model.Consts;

/**
 * Saves and reads single values in the app's preference files. Without a file name the default
 * file Consts.PREF_FileNAME is used.
 */
public class SharedPreferenceData {

	private Context context;

	public SharedPreferenceData(Context context) {
		this.context = context;
	}

	public void save(String key, Object value) {
		save(key, value, Consts.PREF_FileNAME);
	}

	/**
	 * Booleans, integers, longs and floats keep their type; any other value is stored as its text.
	 */
	public void save(String key, Object value, String fileName) {
		SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			// A Double, a Short or any other object lands here and is stored as its toString()
			// text, so read it back with a type outside the four, such as String.class.
			editor.putString(key, value == null ? null : value.toString());
		}
		// commit() writes before returning, so a get right after the save sees the new value.
		editor.commit();
	}

	public Object get(String key, Class<?> type) {
		return get(key, type, Consts.PREF_FileNAME);
	}

	/**
	 * Never returns null, because callers call toString() on the result: a missing value gives
	 * false, 0 or "" by type.
	 */
	public Object get(String key, Class<?> type, String fileName) {
		SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (type == Boolean.class) {
			return preferences.getBoolean(key, false);
		} else if (type == Integer.class) {
			return preferences.getInt(key, 0);
		} else if (type == Long.class) {
			return preferences.getLong(key, 0L);
		} else if (type == Float.class) {
			return preferences.getFloat(key, 0f);
		}
		// Any type other than the four, String.class included, reads the value as a string.
		String value = preferences.getString(key, "");
		return value == null ? "" : value;
	}
}
