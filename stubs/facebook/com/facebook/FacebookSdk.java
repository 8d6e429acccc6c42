/*
 * Stand-in for the Facebook SDK member of the same name (the real SDK is an analytics and
 * sign-in-gated sharing service, not rebuilt here). It only lets the app's code run.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	public static void sdkInitialize(Context context) {
	}
}
