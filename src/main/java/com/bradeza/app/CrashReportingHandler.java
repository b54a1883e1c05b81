package com.bradeza.app;

/**
 * Reports an uncaught exception with ErrorReporter, then hands it to the handler that was the
 * default before (which usually ends the process).
 */
public class CrashReportingHandler implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler previousHandler;

	public CrashReportingHandler(Thread.UncaughtExceptionHandler previousHandler) {
		this.previousHandler = previousHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		ErrorReporter.reportError(throwable, "Uncaught exception in thread %s", thread.getName());
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, throwable);
		}
	}
}
