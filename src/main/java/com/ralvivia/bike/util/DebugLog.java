/*
 * Builds a tag for each log line from stack frame 5: the source file without ".java", the method
 * and the line. Each public method returns at its first check, since that comparison is always
 * true, so Log is never reached.
 */
package com.ralvivia.bike.util;

import android.util.Log;

/**
 * Logs messages prefixed with the caller's file, method and line; nothing is
 * logged in the PROD build.
 */
public class DebugLog {

	private static int callerLine() {
		// Index 5 relies on a fixed call depth: each public method calls callerTag, which calls
		// this helper. Adding or removing a layer of calls would shift the frame that gets
		// reported.
		return Thread.currentThread().getStackTrace()[5].getLineNumber();
	}

	private static String callerFile() {
		String fullName = Thread.currentThread().getStackTrace()[5]
				.getFileName();
		// Strips the five characters of ".java", so "AppUtils.java" becomes "AppUtils".
		return fullName.substring(0, fullName.length() - 5);
	}

	private static String callerMethod() {
		return Thread.currentThread().getStackTrace()[5].getMethodName();
	}

	private static String callerTag() {
		return "[" + callerFile() + "." + callerMethod() + "()-" + callerLine()
				+ "]: ";
	}

	public static void debug(String TAG, String msg) {
		if ("PROD".equals("PROD")) {
			return;
		}
		Log.d(TAG, callerTag() + msg);
	}

	public static void info(String TAG, String msg) {

		if ("PROD".equals("PROD")) {
			return;
		}
		Log.i(TAG, callerTag() + msg);
	}

	public static void warn(String TAG, String msg) {
		if ("PROD".equals("PROD")) {
			return;
		}
		Log.w(TAG, callerTag() + msg);
	}

	public static void warn(String TAG, String s, Throwable tr) {
		if ("PROD".equals("PROD")) {
			return;
		}
		Log.w(TAG, callerTag() + s, tr);
	}

	public static void error(String TAG, String msg) {
		if ("PROD".equals("PROD")) {
			return;
		}
		Log.e(TAG, callerTag() + msg);
	}

	public static void error(String msg) {

		if ("PROD".equals("PROD")) {
			return;
		}
		Log.e(callerTag(), msg);
	}
}
