package com.selriza.android.edu;

import android.app.Application;
import android.util.Log;

/**
 * 全局异常处理: logs an uncaught crash with the app's version, then hands it on to the handler
 * that was the default before.
 */
public class AppException implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "AppException";

	private Application application;
	/** 之前的默认处理器 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	private AppException(Application application, Thread.UncaughtExceptionHandler defaultHandler) {
		this.application = application;
		this.defaultHandler = defaultHandler;
	}

	/**
	 * Reads the current default handler, so call it before setting the result as the default. If
	 * the current one is already an AppException (the application created again in the same
	 * process), its predecessor is taken, so crashes are not logged twice.
	 */
	public static Thread.UncaughtExceptionHandler getAppExceptionHandler(Application application) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current instanceof AppException) {
			current = ((AppException) current).defaultHandler;
		}
		return new AppException(application, current);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String version = "";
		try {
			version = application.getPackageManager()
					.getPackageInfo(application.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// 取不到版本号时只记录异常本身
		}
		Log.e(TAG, "uncaught exception in thread " + thread.getName() + ", version " + version, ex);
		// On a device the previous handler is the system's and ends the process. Without one (a
		// plain JVM host) the thread just dies after the trace, as it would with no handler set.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}
}
