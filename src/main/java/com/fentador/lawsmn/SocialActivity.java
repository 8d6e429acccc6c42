/*
 * Lets the user share an item, passed in as the "link" and "name" intent extras, through one of
 * three tappable layouts, after which the activity closes itself. onCreate initialises the
 * Facebook SDK, its callback manager and a share dialog, reads both extras, and wires the click
 * listeners. The tweet and generic-share listeners each check connectivity through
 * isNetworkAvailable before acting. onActivityResult forwards every result to the callback
 * manager, so that manager must be created in onCreate before any result arrives.
 */
package com.fentador.lawsmn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;

public class SocialActivity extends Activity{
	LinearLayout fb_btn;
	LinearLayout twitter_btn;
	LinearLayout other_social;
	CallbackManager callbackManager;
	ShareDialog shareDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social);
		// The SDK is initialised here, before the callback manager and the share dialog below are
		// created.
		FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        
        
		
		fb_btn = (LinearLayout) findViewById(R.id.facebook_btn);
		twitter_btn = (LinearLayout) findViewById(R.id.twitter_btn);
		other_social = (LinearLayout) findViewById(R.id.other_socials_btn);
		// getExtras() is dereferenced directly, so the launching intent must carry extras; a
		// missing key yields null, which string concatenation below renders as the text "null".
		final String url = getIntent().getExtras().getString("link");
		final String name = getIntent().getExtras().getString("name");
		
		fb_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		twitter_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isNetworkAvailable()){
					// name and url are inserted into the query string as they are, with no
					// encoding, and the address is opened with a plain VIEW intent.
					Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + name + "&url=" + url);
					Intent i = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(i);
					// Finishing after the launch means that returning from the other app does not
					// come back to this screen.
					finish();
				}else{
					Toast.makeText(SocialActivity.this, "Интернэт холболтоо шалгана уу!", Toast.LENGTH_LONG).show();
					// Both branches finish, so the activity closes whether or not a network is
					// present; offline, only the toast remains.
					finish();
				}
			}
		});
		
		other_social.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(isNetworkAvailable()){
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					// For name "Act" and url "u" this gives the text "Act - u" and the subject
					// "LawsMN - Act".
					shareIntent.putExtra(Intent.EXTRA_TEXT, name + " - " + url);
					shareIntent.putExtra(Intent.EXTRA_TITLE, name);
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, "LawsMN - " + name);
					// createChooser shows the app picker even when a default share target is set.
					startActivity(Intent.createChooser(shareIntent, "Share to..."));
					
					finish();
				}
				else
				{
					finish();
					Toast.makeText(SocialActivity.this, "Интернэт холболтоо шалгана уу!", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so the result is true
        // only for an active network that reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Passes results on to the Facebook callback manager, so that SDK-driven flows such as the
	    // share dialog receive their outcomes.
	    callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
}
