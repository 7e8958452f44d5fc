/*
 * Writes verbose Logcat lines through one lazily created instance, cutting long messages into
 * fixed-size pieces so that each piece fits in one Logcat line.
 */
package com.dalnetix.assistance.plugandmove.helper;

import android.util.Log;

/**
 * One place for the app's log lines. The message may be any object; it is logged as its text.
 */
public class Logger {

	/** Logcat cuts a line at about 4000 characters, so long messages are logged in pieces. */
	private static final int CHUNK_SIZE = 4000;

	private static Logger logger = null;

	public static Logger instance() {
		if (logger == null) {
			logger = new Logger();
		}
		return logger;
	}

	/**
	 * Logs a verbose line. With isLongMessage true (the request handlers' response dumps) the text
	 * is split so that nothing is cut off.
	 */
	public void v(String tag, Object message, boolean isLongMessage) {
		// A null message is logged as the text "null".
		String text = String.valueOf(message);
		if (!isLongMessage) {
			Log.v(tag, text);
			return;
		}
		// The start == 0 test logs an empty message once, as an empty line; a 9000-character text
		// goes out as 0–4000, 4000–8000 and 8000–9000.
		for (int start = 0; start < text.length() || start == 0; start += CHUNK_SIZE) {
			Log.v(tag, text.substring(start, Math.min(text.length(), start + CHUNK_SIZE)));
		}
	}
}
