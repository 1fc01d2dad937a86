package com.online.game.vlph.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class Util {
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    /**
     * Opens the page in the Facebook app when it is installed, else in the browser.
     */
    public static void newFacebookIntent(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        try {
            activity.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            uri = Uri.parse("fb://facewebmodal/f?href=" + url);
        } catch (PackageManager.NameNotFoundException e) {
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
