/*
 * Static logging facade. Each call writes to the Android log when enabled is set and,
 * independently, appends a timestamped line to a single file on external storage when fileLogging
 * is set. configure() sets the tag and both flags; these default to "SOLTADOR" and off, so nothing
 * is logged anywhere until it is called.
 */
package com.soltador.logging;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Logger {
	private static String tag = "SOLTADOR";
	private static boolean enabled = false;
	private static boolean fileLogging = false;
	/**
	 * Fixed once at class load from the initial tag, so configure() never renames it, e.g.
	 * "SOLTADOR_1400000000000.log"; every line of the run goes to this one file.
	 */
	private static final String logFileName = tag + "_"
			+ System.currentTimeMillis() + ".log";

	public static void debug(String message) {

		if (enabled) {
			Log.d(tag, message);
		}
		logToFile("Debug", message);
	}

	/**
	 * errType replaces the configured tag in both the Android log and the file line.
	 */
	public static void error(String errType, String message) {
		if (enabled)
			Log.e(errType, message);
		writeToFile(errType, "Error", message);
	}

	public static void error(String message) {
		if (enabled)
			Log.e(tag, message);
		logToFile("Error", message);
	}

	/**
	 * The stack trace goes to standard error only when enabled. The file gets just "" + e, the
	 * exception's toString(), typically its class name and message.
	 */
	public static void logException(Exception e) {
		if (enabled)
			e.printStackTrace();
		logToFile("Exception", "" + e);
	}

	public static void info(String message) {
		if (enabled)
			Log.i(tag, "" + message);
		logInfoToFile("" + message);
	}

	public static void info(int info) {
		if (enabled)
			Log.i(tag, "" + info);
		logInfoToFile("" + info);
	}

	public static void info(float info) {
		if (enabled)
			Log.i(tag, "" + info);
		logInfoToFile("" + info);
	}

	public static void infoAll(Object... msgs) {
		if (msgs != null && msgs.length > 0) {
			int i = 0;
			String msg = null;
			for (i = 0; i < msgs.length; i++) {
				// Concatenation turns a null element into "null", and each element becomes its own
				// log line.
				msg = "" + msgs[i];
				info(msg);
			}
		}
	}

	public static void infoTagged(String errType, String message) {
		if (enabled)
			Log.i(errType, message);
		writeToFile(errType, "Info", message);
	}

	public static void configure(String tag, boolean enable, boolean fileLog) {
		Logger.tag = tag;
		Logger.enabled = enable;
		Logger.fileLogging = fileLog;
	}

	private static void logToFile(String style, String message) {
		writeToFile(Logger.tag, style, message);
	}

	private static void logInfoToFile(String message) {
		writeToFile(Logger.tag, "Info", message);
	}

	// Appends a line to the log file on external storage when file logging is on
	private static void writeToFile(String tag, String style, String message) {
		if (!fileLogging)
			return;
		try {
			BufferedWriter out;
			File myFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator + logFileName);
			if (!myFile.exists()) {
				try {
					myFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				// Passing true opens the file in append mode, and FileWriter also creates the file
				// if it still does not exist.
				out = new BufferedWriter(new FileWriter(myFile, true));
				try {
					// For example: "1400000000000 <-> Debug <-> SOLTADOR <-> hi".
					out.append(System.currentTimeMillis() + " <-> " + style
							+ " <-> " + tag + " <-> " + message);
					out.newLine();
				} finally {
					// Closing flushes the buffer. The file is reopened and closed again for every
					// line.
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
	}
}
