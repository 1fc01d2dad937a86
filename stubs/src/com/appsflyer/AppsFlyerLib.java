// Stand-in for the AppsFlyer install-tracking SDK: it logs each call with its values.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static String key = null;

    public static void setAppsFlyerKey(String devKey) {
        key = devKey;
        Log.i(TAG, "setAppsFlyerKey " + devKey);
    }

    public static void sendTracking(Context context) {
        Log.i(TAG, "sendTracking " + context.getPackageName() + " key=" + key);
    }
}
