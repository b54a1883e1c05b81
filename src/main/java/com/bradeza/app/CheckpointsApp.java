package com.bradeza.app;

import android.app.Application;

import com.lib.analytics.AnalyticsTracker;

/**
 * This is a custom Application subclass used to help manage the live lifecycle of this Object. Note that Applications
 * are treated as Android OS Singletons, so the same instance is ensured to be accessed for the duration of the VMs
 * lifetime.
 *
 * <p>Current responsibilities:
 * <ul>
 * <li>Hooking into the uncaught exception handler to allow for app-wide notification of crashes.</li>
 * </ul>
 *
 */
public class CheckpointsApp extends Application {
    private static Application instance = null;
    /**
     * The instance is set here, so getInstance returns null until the framework has constructed
     * the application.
     */
    public CheckpointsApp() {
        instance = this;
    }

    /**
     * Starts error reporting and installs the crash reporting handler.
     *
     * @see ErrorReporter#start(android.content.Context)
     */
    @Override
    public void onCreate() {
        super.onCreate();

        ErrorReporter.start(this);
        // ErrorReporter is started first. The previous default handler is passed to
        // CrashReportingHandler rather than discarded.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportingHandler(Thread.getDefaultUncaughtExceptionHandler()));
    }

    /**
     * Shuts down error reporting.
     *
     * @see ErrorReporter#stop(android.content.Context)
     */
    @Override
    public void onTerminate() {
        // Reporting stops before the framework's own terminate runs.
        ErrorReporter.stop(this);

        super.onTerminate();
    }

    /**
     * @return the current instance of this object (since only constructing the object will set the "instance" to this object)
     */
		public static Application getInstance() {
			return instance;
		}
		
		private AnalyticsTracker analytics=null;
		 
		public final AnalyticsTracker getAnalytics(){
			
			// Created on first call and reused after that.
			if(analytics==null){
				analytics= new AnalyticsTracker();
			}
			return analytics;
	}
}
