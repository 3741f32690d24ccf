package adrt;

import android.content.Context;

/**
 * Stand-in for the logcat hook of AIDE, the IDE the app was written in. The app calls it from each
 * screen so that the IDE can read its log; outside that IDE there is nothing to attach to, so it
 * does nothing.
 */
public class ADRTLogCatReader {

	public static void onContext(Context context, String ideName) {
	}
}
