/*
 * Initializes Parse with its application ID and client key when the process starts, and makes
 * AppActivity the screen opened from a push notification.
 */
package com.online.game.vlph;

import android.app.Application;

import com.parse.Parse;
import com.parse.PushService;

public class GlobalApplication extends Application {
	  @Override
	  public void onCreate() {
	    super.onCreate();

	    Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
	    PushService.setDefaultPushCallback(this, AppActivity.class);		
		
	  }
}
