/*
 * Static helpers with no instances: each report is formatted once and written to the Android log.
 * Errors and warnings then go to save, which appends them to the report file only while start has
 * set it, so after stop they reach the log alone.
 */
package com.bradeza.app;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.IllegalFormatException;

import android.content.Context;
import android.util.Log;

/**
 * Reports errors, warnings and problems to the log; between start and stop it also appends each
 * error and warning, with its stack trace, to error_reports.txt in the app's files directory.
 */
public final class ErrorReporter {
	private static final String TAG = "ErrorReporter";
	private static final String REPORT_FILE = "error_reports.txt";
	/**
	 * Null until start and again after stop; it is touched only inside synchronized static
	 * methods, so save never races with start or stop.
	 */
	private static File reportFile;

	private ErrorReporter() {
	}

	public static synchronized void start(Context context) {
		reportFile = new File(context.getFilesDir(), REPORT_FILE);
	}

	public static synchronized void stop(Context context) {
		reportFile = null;
	}

	public static void reportError(Throwable throwable, String format, Object... args) {
		final String message = format(format, args);
		Log.e(TAG, message, throwable);
		save("ERROR", message, throwable);
	}

	public static void reportWarning(Throwable throwable, String format, Object... args) {
		final String message = format(format, args);
		Log.w(TAG, message, throwable);
		save("WARNING", message, throwable);
	}

	public static void logProblem(String format, Object... args) {
		Log.w(TAG, format(format, args));
	}

	/**
	 * Bad formats fall back instead of throwing, e.g. format "%d" with args {"x"} gives "%d [x]",
	 * so reporting an error can't itself raise a second exception.
	 */
	private static String format(String format, Object[] args) {
		try {
			return String.format(format, args);
		} catch (IllegalFormatException e) {
			return format + " " + Arrays.toString(args);
		}
	}

	private static synchronized void save(String level, String message, Throwable throwable) {
		if (reportFile == null) {
			return;
		}
		try {
			// Append mode keeps earlier reports, and the writer creates the file if it is absent.
			final PrintWriter out = new PrintWriter(new FileWriter(reportFile, true));
			try {
				// Each entry is one line of epoch milliseconds, level and message, followed by the
				// stack trace lines when a throwable is given.
				out.println(System.currentTimeMillis() + " " + level + " " + message);
				if (throwable != null) {
					throwable.printStackTrace(out);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A failed write is only logged; the report still reached the log above.
			Log.w(TAG, "Could not save the report", e);
		}
	}
}
