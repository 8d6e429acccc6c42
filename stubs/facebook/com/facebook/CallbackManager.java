/*
 * Stand-in for the Facebook SDK member of the same name (the real SDK is an analytics and
 * sign-in-gated sharing service, not rebuilt here). It only lets the app's code run.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
	}
}
