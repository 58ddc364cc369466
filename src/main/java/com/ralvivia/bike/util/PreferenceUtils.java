/*
 * Reads and writes plain strings and booleans, and stores the logged-in user's profile as Gson
 * JSON under the "LOGIN_OBJECT" key. loadLogin is what the analytics and utility code use to read
 * that profile. clearLogin stores an empty string, which loadLogin turns back into an empty
 * profile.
 */
package com.ralvivia.bike.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvivia.bike.model.UserProfileModel;

/**
 * Every value lives in the single private "com.ralvivia.bike" preferences file.
 */
public class PreferenceUtils {

	public static void saveString(Context ctx, String key, String value) {
		SharedPreferences settings = ctx.getSharedPreferences("com.ralvivia.bike",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// apply writes to disk in the background, unlike the commit used for the login object
		// below.
		editor.apply();
	}

	public static void saveBoolean(Context ctx, String key, boolean value) {
		SharedPreferences settings = ctx.getSharedPreferences("com.ralvivia.bike",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public static String getString(Context ctx, String key) {
		SharedPreferences settings = ctx.getSharedPreferences("com.ralvivia.bike",
				Context.MODE_PRIVATE);
		// Returns null for a missing key, so callers can tell "never set" apart from a stored
		// empty string.
		return settings.contains(key) ? settings.getString(key, "") : null;
	}

	/**
	 * Returns the passed default when the key is absent.
	 */
	public static boolean getBoolean(Context ctx, String key, Boolean value) {
		SharedPreferences settings = ctx.getSharedPreferences("com.ralvivia.bike",
				Context.MODE_PRIVATE);
		DebugLog.info("key", ":" + key);
		boolean id = false;
		if (settings.contains(key)) {
			DebugLog.info("Print id  s",
					":" + settings.getBoolean(key, value));
			id = (settings.getBoolean(key, value));
		} else
			id = value;
		return id;
	}

	public static boolean saveLogin(Context ctx, UserProfileModel value) {
		boolean id = false;
		try {
			SharedPreferences.Editor editor = ctx.getSharedPreferences(
					"com.ralvivia.bike",
					Context.MODE_PRIVATE)
					.edit();
			com.google.gson.Gson gson = new com.google.gson.Gson();
			String json = gson.toJson(value);
			editor.putString("LOGIN_OBJECT", json);
			// commit writes synchronously. The result becomes true whenever no exception is
			// thrown.
			editor.commit();
			DebugLog.error("Saved String ", json);
			id = true;
		} catch (Exception e) {
		}
		return id;

	}

	public static boolean clearLogin(Context ctx) {
		boolean id = false;
		try {
			SharedPreferences.Editor editor = ctx.getSharedPreferences(
					"com.ralvivia.bike",
					Context.MODE_PRIVATE)
					.edit();
			editor.putString("LOGIN_OBJECT", "");
			editor.commit();
			id = true;
		} catch (Exception e) {
		}
		return id;

	}

	public static UserProfileModel loadLogin(Context ctx) {
		UserProfileModel profileModel = null;
		try {
			SharedPreferences pref = ctx.getSharedPreferences("com.ralvivia.bike",
					Context.MODE_PRIVATE);
			com.google.gson.Gson gson = new com.google.gson.Gson();
			String json = pref.getString("LOGIN_OBJECT", "");
			DebugLog.error("Hornet-Consumer", json);
			// Gson yields null for the empty string left by clearLogin or a first run, so an empty
			// profile is used instead. As a result, callers never receive null.
			profileModel = gson.fromJson(json, UserProfileModel.class);
			if (profileModel == null)
				profileModel = new UserProfileModel();
		} catch (Exception e) {
			DebugLog.error("Error ", e.toString());
			profileModel = new UserProfileModel();
		}
		return profileModel;

	}
}
