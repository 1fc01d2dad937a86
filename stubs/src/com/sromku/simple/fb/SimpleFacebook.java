// Stand-in for Simple Facebook over the Facebook SDK 3 stand-in (the sign-in service).
// login signs in the user of the data file ("me") with a new access token and the configured
// permissions, or fails when the data has no user. Results come on the main looper.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.ArrayList;
import java.util.UUID;

public class SimpleFacebook {
    private static SimpleFacebook instance = null;
    private static SimpleFacebookConfiguration configuration = null;
    private Session session = null;

    public static void setConfiguration(SimpleFacebookConfiguration simpleFacebookConfiguration) {
        configuration = simpleFacebookConfiguration;
        Log.i("SimpleFacebook", "setConfiguration " + configuration);
    }

    /** Null until getInstance(Activity) is first called. */
    public static SimpleFacebook getInstance() {
        return instance;
    }

    public static SimpleFacebook getInstance(Activity activity) {
        if (instance == null)
            instance = new SimpleFacebook();
        return instance;
    }

    public Session getSession() {
        return session;
    }

    public void login(final OnLoginListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (Request.data().optJSONObject("me") == null) {
                listener.onFail("No user to sign in");
                return;
            }
            session = new Session(UUID.randomUUID().toString(),
                    configuration != null ? configuration.permissions : new ArrayList<String>());
            listener.onLogin();
        });
    }

    public void getProfile(final OnProfileListener listener) {
        new Request(session, "me", null, HttpMethod.GET, response -> {
            if (response.getError() != null)
                listener.onFail(response.getError().getErrorMessage());
            else
                listener.onComplete(new Profile(response.getGraphObject().getInnerJSONObject()));
        }).executeAsync();
    }

    public void publish(Feed feed, final OnPublishListener listener) {
        new Request(session, "me/feed", feed.getBundle(), HttpMethod.POST, response -> {
            if (response.getError() != null)
                listener.onFail(response.getError().getErrorMessage());
            else
                listener.onComplete(response.getGraphObject().getInnerJSONObject().optString("id"));
        }).executeAsync();
    }

    /** There is no login screen here, so there is no result to take. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
