package adrt;

import android.content.Context;

/**
 * Stand-in for the IDE's log-cat hook that the activities call first in onCreate. Outside that IDE
 * there is no log reader to attach, so there is nothing to do.
 */
public class ADRTLogCatReader {
	public static void onContext(Context context, String idePackage) {
	}
}
