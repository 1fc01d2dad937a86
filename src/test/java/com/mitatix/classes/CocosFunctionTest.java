/*
 * Drives the game's JSON calls end to end through the GameTestBase entry and checks what each
 * named call produces: intents for other apps, messages sent back to the game, analytics and
 * purchase log lines, and static fields left set. Each test starts from a freshly launched game
 * activity with statics reset. call returns the intents started for other apps, and only()
 * requires there to be exactly one. Some cases run InitSDKInfo first, because tracking needs the
 * tracker it creates.
 */
package com.mitatix.classes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.online.game.vlph.AppActivity;
import com.online.game.vlph.GameTestBase;
import com.wellario.online.lib.AtxiOnline;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

public class CocosFunctionTest extends GameTestBase {
    /**
     * Fails unless the call started exactly one intent for another app, then returns that intent.
     */
    private static Intent only(List<Intent> intents) {
        assertEquals(1, intents.size());
        return intents.get(0);
    }

    /**
     * Registers a bare package with the shadow package manager, so installed-app checks such as
     * getPackageInfo succeed for that name. The shadow is returned so a test can add activities
     * and filters to it.
     */
    private ShadowPackageManager installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        ShadowPackageManager pm = shadowOf(game.getPackageManager());
        pm.installPackage(info);
        return pm;
    }

    @Test
    public void initSdkInfoConfiguresFacebookAnalyticsAndTheCallback() throws Exception {
        // InitSDKInfo reads FacebookId and IdGA. The asserts follow those values into the Facebook
        // app id, the first SimpleFacebook log line and the tracker-creation log line, and check
        // that the tracker, logger and callback statics are set.
        initSdk();
        assertEquals("fb-app-1", AtxiOnline.appIdFacebook);
        assertTrue(logs("SimpleFacebook").get(0).startsWith("setConfiguration appId=fb-app-1 namespace=atxionline"));
        assertTrue(logs("GoogleAnalytics").contains("newTracker UA-1-1"));
        assertNotNull(AppActivity.tracker);
        assertNotNull(AppActivity.logger);
        assertNotNull(CocosFunction.callback);
        assertEquals(AtxiOnline.getInstance(), CocosFunction.atxi);
    }

    @Test
    public void getDeviceIdAnswersUnderTheGivenName() throws Exception {
        // The call key names the message the answer comes back under, so here the id arrives as
        // onMyDevice instead of the default onGetDeviceID.
        call("getDeviceID", "{\"call\":\"onMyDevice\"}");
        assertEquals("358240051111110", received("onMyDevice").getString("id"));
    }

    @Test
    public void openWebViewAddsHttpOnlyWithoutScheme() throws Exception {
        Intent plain = only(call("OpenWebView", "{\"url\":\"example.org/news\"}"));
        assertEquals(Intent.ACTION_VIEW, plain.getAction());
        assertEquals(Uri.parse("http://example.org/news"), plain.getData());
        Intent secure = only(call("OpenWebView", "{\"url\":\"https://example.org\"}"));
        assertEquals(Uri.parse("https://example.org"), secure.getData());
    }

    @Test
    public void newFacebookIntentOpensTheAppOnlyWhenInstalled() throws Exception {
        String page = "https://www.facebook.com/studio.example";
        // Without the Facebook app installed, the page URL itself is opened. After installPackage,
        // the same call switches to the app's modal link form with the page URL appended as href.
        assertEquals(Uri.parse(page), only(call("newFacebookIntent", "{\"url\":\"" + page + "\"}")).getData());
        installPackage("com.facebook.katana");
        Intent app = only(call("newFacebookIntent", "{\"url\":\"" + page + "\"}"));
        assertEquals(Uri.parse("fb://facewebmodal/f?href=" + page), app.getData());
    }

    @Test
    public void showEmailOffersAChooserForTheSupportMail() throws Exception {
        // The send intent is wrapped in a chooser, so the test unwraps EXTRA_INTENT before it
        // checks the mail type, recipient, subject and text.
        Intent chooser = only(call("showEmail", "{}"));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("message/rfc822", send.getType());
        assertArrayEquals(new String[]{"support@studio.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Tro_giup", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Tro_giup", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sendSmsComposesToTheNumber() throws Exception {
        // The number arrives under the key phoneNumer. The resulting intent carries it as address
        // and the text as sms_body, with the mms-sms type.
        Intent sms = only(call("sendSMS", "{\"phoneNumer\":\"8088\",\"msg\":\"NAP 7\"}"));
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("8088", sms.getStringExtra("address"));
        assertEquals("NAP 7", sms.getStringExtra("sms_body"));
    }

    @Test
    public void openAppOpensTheMarketLinkWhenNotInstalled() throws Exception {
        // When the package in call_string is not installed, the market link gets the same http
        // prefix as OpenWebView and the game activity keeps running.
        Intent market = only(call("openApp", "{\"call_string\":\"com.example.other\",\"marketLink\":\"example.org/other\"}"));
        assertEquals(Uri.parse("http://example.org/other"), market.getData());
        assertFalse(game.isFinishing());
    }

    @Test
    public void openAppLaunchesTheInstalledAppWithTheAccount() throws Exception {
        ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
        ShadowPackageManager pm = installPackage("com.example.other");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        // accountName and pass are statics read when the launch intent is built, so the test sets
        // them directly before the call.
        CocosFunction.accountName = "player1";
        CocosFunction.pass = "secret";

        Intent launch = only(call("openApp", "{\"call_string\":\"com.example.other\",\"marketLink\":\"example.org\"}"));
        assertEquals(main, launch.getComponent());
        assertEquals("player1", launch.getStringExtra("user"));
        assertEquals("secret", launch.getStringExtra("pass"));
        // Launching the installed app also finishes the game activity, unlike the market-link
        // case, where the game keeps running.
        assertTrue(game.isFinishing());
    }

    @Test
    public void openMarketLinkOpensTheStorePage() throws Exception {
        Intent market = only(call("openMarketLink", "{\"call_string\":\"com.example.other\"}"));
        // openMarketLink builds the store details URI from the package name in call_string.
        assertEquals(Uri.parse("market://details?id=com.example.other"), market.getData());
    }

    @Test
    public void appTrackingSendsScreenViewsOrEventsWithPurchases() throws Exception {
        initSdk();
        // eventType 0 sends a screen view: the event name becomes the screen name &cd. That value
        // stays set on the tracker, which is why the later event also carries &cd=lobby.
        call("appTracking", "{\"eventName\":\"lobby\",\"eventType\":0,\"value\":0,\"opt\":\"\"}");
        assertEquals("send {&cd=lobby, &t=screenview, &tid=UA-1-1}", last(logs("GoogleAnalytics")));

        // eventType 1 sends an event whose category and action are the name, whose label is opt
        // and whose value is the amount. It also logs a purchase of that amount in VND, with Name
        // and Type in the bundle.
        call("appTracking", "{\"eventName\":\"buy\",\"eventType\":1,\"value\":22000,\"opt\":\"card\"}");
        assertEquals("send {&cd=lobby, &ea=buy, &ec=buy, &el=card, &ev=22000, &t=event, &tid=UA-1-1}",
                last(logs("GoogleAnalytics")));
        String purchase = last(logs("AppEventsLogger"));
        assertTrue(purchase, purchase.startsWith("logPurchase 22000 VND Bundle["));
        assertTrue(purchase.contains("Name=buy") && purchase.contains("Type=card"));
    }

    @Test
    public void loginGoogleOnlyRecordsItsCallbackName() throws Exception {
        // loginGoogle starts no intent for another app and logs no error; it only stores the
        // callback name the game will be answered under.
        assertTrue(call("loginGoogle", "{}").isEmpty());
        assertEquals("onLoginGoogleFinish", CocosFunction.call_back_game);
        assertTrue(ShadowLog.getLogsForTag("AndroidNDKHelper").isEmpty());
    }

    @Test
    public void copyFileCopiesTheBytesOrFailsForAMissingSource() throws Exception {
        File dir = Files.createTempDirectory("copy").toFile();
        File src = new File(dir, "save.dat");
        // The zero and 255 bytes check that the copy is byte-exact and does not go through text.
        Files.write(src.toPath(), new byte[]{1, 2, 3, 0, (byte) 255});
        File dst = new File(dir, "copy.dat");
        assertTrue(CocosFunction.copyFile(src, dst));
        assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(dst.toPath()));
        File dst2 = new File(dir, "copy2.dat");
        // The String overload is checked as well. A missing source makes copyFile return false
        // instead of throwing.
        assertTrue(CocosFunction.copyFile(src.getPath(), dst2.getPath()));
        assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(dst2.toPath()));
        assertFalse(CocosFunction.copyFile(new File(dir, "none.dat").getPath(), dst.getPath()));
    }

    @Test
    public void unknownCallsAreLoggedAndTrackingBeforeInitIsSkipped() throws Exception {
        // An unknown name fails the reflective method lookup and is logged by AndroidNDKHelper
        // with NoSuchMethodException. Because exactly one error is logged, the early appTracking
        // call must have logged none.
        call("noSuchCall", "{}");
        // before InitSDKInfo there is no tracker, so appTracking sends nothing
        call("appTracking", "{\"eventName\":\"x\",\"eventType\":0,\"value\":0,\"opt\":\"\"}");
        List<ShadowLog.LogItem> errors = ShadowLog.getLogsForTag("AndroidNDKHelper");
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).throwable instanceof NoSuchMethodException);
        // After both calls the bridge still answers, and with no call key the reply comes back as
        // onGetDeviceID.
        call("getDeviceID", "{}");
        assertNotNull(received("onGetDeviceID"));
    }

    /**
     * Returns the newest entry; the list must not be empty.
     */
    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
