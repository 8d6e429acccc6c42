/*
 * Stand-in for the Facebook SDK member of the same name (the real SDK is an analytics and
 * sign-in-gated sharing service, not rebuilt here). It only lets the app's code run.
 */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
	public static void activateApp(Context context) {
	}

	public static void deactivateApp(Context context) {
	}
}
