/*
 * Hosts the Cocos2d-x game view and sets up the Android-side services around it. onCreate stores
 * the activity in a static field, registers a CocosFunction as the NDK receiver, records the
 * package name and sends AppsFlyer install tracking. InitSDK reads that static activity, so it
 * must run after onCreate; it then creates the AtxiOnline instance, a Google Analytics tracker and
 * the Facebook event logger. All shared state sits in public static fields rather than on the
 * instance.
 */
package com.online.game.vlph;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.wellario.online.lib.AtxiOnline;
import com.mitatix.classes.AndroidNDKHelper;
import com.mitatix.classes.CocosFunction;
import com.facebook.AppEventsLogger;
import com.facebook.Settings;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {
	
	/**
	 * Null until onCreate runs; InitSDK and the Facebook calls pass it on, so they depend on that
	 * order.
	 */
	public static Activity activity;
	public static String accountName = "";
	public static int accountId = 0;
	
	/**
	 * Null until InitSDK runs.
	 */
	public static Tracker tracker = null;	
	/**
	 * Stays null if the try block in InitSDK throws before the logger is created.
	 */
	public static AppEventsLogger logger = null;
	//add facebook id and Google analytic id
	
	public static String facebookId = "YOUR_FACEBOOK_APP_ID";
	public static String idGA = "YOUR_GA_TRACKING_ID";
	
	public static int env = 0;
	public static String host = "==C:=<?:=EC:=?@";
	public static String port = "IIHJL";
	public static String packageName = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
		
		//add activity to easy ndk
		activity = this;
		AndroidNDKHelper.SetNDKReceiver(new CocosFunction());
		// Empty string until this line runs.
		packageName = getApplicationContext().getPackageName();
		
		//appsflyer track install
		AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
		AppsFlyerLib.sendTracking(getApplicationContext());
    }
    
    public void InitSDK(){
    	// The callback is assigned before AtxiOnline is initialised, and the instance is stored
    	// for CocosFunction afterwards.
    	CocosFunction.callback = new CocosFunction.AtxiCallback();
		
		AtxiOnline.initWithAppID(activity, facebookId, "", 0);
		CocosFunction.atxi = AtxiOnline.getInstance();
    	
    	GoogleAnalytics analytics = GoogleAnalytics.getInstance(getApplicationContext());
    	tracker = analytics.newTracker(idGA); 
    	// Turns on advertising-ID collection for every hit this tracker sends.
    	tracker.enableAdvertisingIdCollection(true);	

		// Failures here are only printed, so the Atxi and analytics setup above still stands while
		// the logger may stay null.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			Settings.setAppVersion(info.versionName);
			AppEventsLogger.activateApp(activity, facebookId);
			logger = AppEventsLogger.newLogger(activity);
		} catch(Exception e) {
			e.printStackTrace();
		}
    }
    
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
    	// The chooser below asks for zero alpha bits, so the surface has no alpha channel.
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// RGB565 with 16-bit depth and 8-bit stencil buffer
    	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
    

        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    }
    
    /**
     * Results from launched activities are dropped here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
