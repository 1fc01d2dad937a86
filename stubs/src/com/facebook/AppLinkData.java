// Stand-in for the Facebook SDK 3 (the sign-in service); see Request for where its data lives. There is never a deferred app link: the handler gets null.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, String applicationId, CompletionHandler completionHandler) {
        Log.i("Facebook", "fetchDeferredAppLinkData " + applicationId);
        completionHandler.onDeferredAppLinkDataFetched(null);
    }
}
