/*
 * Stand-in for the Facebook SDK member of the same name (the real SDK is an analytics and
 * sign-in-gated sharing service, not rebuilt here). It only lets the app's code run.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

/** show keeps the content it was given in lastShown, where a caller can read it. */
public class ShareDialog {
	public static ShareLinkContent lastShown;

	public ShareDialog(Activity activity) {
	}

	public static boolean canShow(Class<?> contentType) {
		return contentType == ShareLinkContent.class;
	}

	public void show(ShareLinkContent content) {
		lastShown = content;
	}
}
