// Stand-in for the Parse push SDK: it logs each call with its values.
package com.parse;

import android.content.Context;
import android.util.Log;

public class Parse {
    public static void initialize(Context context, String applicationId, String clientKey) {
        Log.i("Parse", "initialize " + context.getPackageName() + " " + applicationId + " " + clientKey);
    }
}
