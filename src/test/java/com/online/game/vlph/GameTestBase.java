/*
 * Base for the app's Robolectric tests. Before each test it clears the singletons and static
 * fields that the app and its libraries keep between runs, then launches the app through GameRun
 * and keeps the started activity in game. The helpers send JSON calls through the same entry the
 * native code uses, read back the messages the shadowed bridge captured for the game, collect log
 * messages by tag and find launched activities.
 */
package com.online.game.vlph;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Request;
import com.iap.elsaga.BillingProcessor;
import com.mitatix.classes.CocosFunction;
import com.online.game.vlph.host.GameRun;
import com.online.game.vlph.host.ShadowAndroidNDKHelper;
import com.sromku.simple.fb.SimpleFacebook;
import com.wellario.online.lib.AtxiOnline;
import com.wellario.online.lib.openid.AtxiLoginFacebookActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app as the start does, with the state that the app keeps in statics reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected Activity game;

    @Before
    public void startGame() throws Exception {
        // Statics outlive a single test in the same JVM, so all of them are reset before the
        // launch; launching first would let the app see the previous test's state.
        ReflectionHelpers.setStaticField(AtxiOnline.class, "instance", null);
        ReflectionHelpers.setStaticField(SimpleFacebook.class, "instance", null);
        ReflectionHelpers.setStaticField(CocosFunction.class, "isInvite", false);
        AtxiOnline.lsPayment = null;
        AtxiOnline.friendsFacebook = 0;
        AtxiLoginFacebookActivity.uid = "";
        AtxiLoginFacebookActivity.access_token = "";
        AppActivity.tracker = null;
        BillingProcessor.setPaying(false);
        System.clearProperty(Request.DATA_PROPERTY);
        ShadowAndroidNDKHelper.received.clear();
        game = GameRun.startApp();
    }

    /** One call of the game, through AndroidNDKHelper's entry; returns the intents for other apps. */
    protected static List<Intent> call(String method, String params) throws Exception {
        // Builds the two-key message by string concatenation, so params must already be valid JSON
        // object text.
        return GameRun.call("{\"calling_method_name\":\"" + method + "\",\"calling_method_params\":" + params + "}");
    }

    protected static void initSdk() throws Exception {
        call("InitSDKInfo", "{\"FacebookId\":\"fb-app-1\",\"IdGA\":\"UA-1-1\"}");
    }

    /** The params of the last message of that name that the game received, or null. */
    protected static JSONObject received(String name) throws Exception {
        JSONObject found = null;
        // Iterates over a copy of the captured list and overwrites found on each match, so the
        // last matching message wins.
        for (String json : new ArrayList<String>(ShadowAndroidNDKHelper.received)) {
            JSONObject message = new JSONObject(json);
            if (message.getString("calling_method_name").equals(name))
                found = message.getJSONObject("calling_method_params");
        }
        return found;
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T lastLaunched(Class<T> type) {
        // Scans from newest to oldest, so the most recent activity of that type is returned, or
        // null when none was launched.
        List<Activity> launched = GameRun.launched;
        for (int i = launched.size() - 1; i >= 0; i--) {
            if (type.isInstance(launched.get(i)))
                return (T) launched.get(i);
        }
        return null;
    }
}
