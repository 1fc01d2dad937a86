// Stand-in for the Facebook SDK 3 (the sign-in service); see Request for where its data lives. It logs what it is given.
package com.facebook;

import android.util.Log;

public class Settings {
    public static void setAppVersion(String appVersion) {
        Log.i("Facebook", "setAppVersion " + appVersion);
    }
}
