// Stand-in for the Parse push SDK: it logs each call with its values.
package com.parse;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class PushService {
    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        Log.i("Parse", "setDefaultPushCallback " + cls.getName());
    }
}
