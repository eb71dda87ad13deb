package com.pgyersdk.crash;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Pgyer crash service (the maker's crash, feedback and update service, which can't
 * be had here). It keeps the registered context, which the feedback and update stand-ins use, and
 * writes caught exceptions to the log instead of sending them.
 */
public class PgyCrashManager {
	private static Context context;

	public static void register(Context ctx) {
		context = ctx;
	}

	public static Context getContext() {
		return context;
	}

	public static void reportCaughtException(Context ctx, Exception e) {
		Log.e("PgyCrashManager", "caught exception", e);
	}
}
