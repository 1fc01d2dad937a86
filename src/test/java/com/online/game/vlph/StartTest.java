/*
 * Checks a cold start: the app's Application class is created, the launcher activity is the game
 * activity and stores itself in a static, its content view is a visible GL surface view, and the
 * game's device-id call is answered.
 */
package com.online.game.vlph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.online.game.vlph.host.GameRun;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends GameTestBase {
    @Test
    public void launcherStartsApplicationThenGameViewAndAnswersTheGame() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalApplication);
        assertTrue(game instanceof AppActivity);
        assertEquals(game, AppActivity.activity);
        View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(view instanceof Cocos2dxGLSurfaceView);
        assertTrue(view.isShown());

        String parse = "setDefaultPushCallback " + AppActivity.class.getName();
        String appsFlyer = "sendTracking com.online.game.vlph key=YOUR_APPSFLYER_DEV_KEY";
        // The loop records the last index of each expected log line. The test then requires both
        // lines to exist, with the push callback set before the tracking call is sent.
        int parseAt = -1, appsFlyerAt = -1;
        for (int i = 0; i < ShadowLog.getLogs().size(); i++) {
            String msg = ShadowLog.getLogs().get(i).msg;
            parseAt = msg.equals(parse) ? i : parseAt;
            appsFlyerAt = msg.equals(appsFlyer) ? i : appsFlyerAt;
        }
        assertTrue(parseAt >= 0 && appsFlyerAt > parseAt);

        call("getDeviceID", "{}");
        // DEVICE_ID comes from the test host, so the answer must pass it through unchanged.
        assertEquals(GameRun.DEVICE_ID, received("onGetDeviceID").getString("id"));
    }
}
