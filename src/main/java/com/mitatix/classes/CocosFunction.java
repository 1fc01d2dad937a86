/*
 * Bridges requests from the native game side to Android: each public method reads a JSONObject of
 * parameters, then opens URLs, mail or SMS screens, launches or finds other installed apps, sends
 * tracking hits, or starts login, invite and payment through the static atxi object. Some methods
 * reply straight away through AndroidNDKHelper.SendMessageWithParameters with a message name.
 * Login and invite replies come later: the request methods store the reply name in call_back_game
 * and the invite state in static fields, and AtxiCallback.requestResult reads those fields when
 * the result arrives. A later request overwrites the reply name that an earlier pending one would
 * use.
 */
package com.mitatix.classes;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.wellario.online.lib.AtxiOnline;
import com.wellario.online.lib.IAtxiOnline;
import com.wellario.online.lib.common.AccountModel;
import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.online.game.vlph.AppActivity;
import com.online.game.vlph.util.Util;
import com.sromku.simple.fb.SimpleFacebook;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

public class CocosFunction {
    /**
     * Dereferenced without a null check by the login, invite and payment methods and by
     * AtxiCallback, so it must hold an instance before they run.
     */
    public static AtxiOnline atxi;
    /**
     * Passed to every atxi login and payment call; results reach AtxiCallback only when this holds
     * an instance.
     */
    public static AtxiCallback callback = null;
    /**
     * Message name that AtxiCallback uses for LOGIN and INVITE_FACEBOOK replies.
     */
    public static String call_back_game = "";
    /**
     * True when inviteFriends had to log in first, so the LOGIN result continues with the invite
     * instead of reporting a login.
     */
    private static boolean isInvite = false;
    /**
     * Sent with pass as the "user" and "pass" extras when openAPK launches another app.
     */
    public static String accountName = "";
    private static int accountId = 0;
    /**
     * Invite count handed to atxi.inviteFacebook, both directly and from the callback after a
     * login.
     */
    private static int friendInvited = 0;
    public static String pass = "";
    /**
     * Holds the last package read by openApp or openMarketLink.
     */
    private String packageApp = "";

    public static void newFacebookIntent(JSONObject prms) {
        try {
            // A missing "url" key throws here, so nothing is opened.
            String sUrl = prms.getString("url");
            Util.newFacebookIntent(AppActivity.activity, sUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void OpenWebView(JSONObject prms) {
        try {
            String sUrl = prms.getString("url");
            if (!sUrl.startsWith("http://") && !sUrl.startsWith("https://"))
                sUrl = "http://" + sUrl;
            // startActivity throws if no app handles the URL, and the catch below absorbs it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl));
            AppActivity.activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as OpenWebView but takes the URL directly; openApp uses it as its fallback.
     */
    public void OpenURL(String url) {
        try {
            String s = url;
            if (!s.startsWith("http://") && !s.startsWith("https://"))
                s = "http://" + s;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
            AppActivity.activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void getDeviceID(JSONObject prms) {
        String id = getID();
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Default reply name, kept when the request has no "call" key.
        String call = "onGetDeviceID";
        try {
            call = prms.getString("call");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even if the put failed, in which case the object has no "id".
        AndroidNDKHelper.SendMessageWithParameters(call, json);
    }

    public static String getID() {
        // getDeviceId needs the READ_PHONE_STATE permission and can return null on devices without
        // telephony.
        TelephonyManager tm = (TelephonyManager) AppActivity.activity.getSystemService(AppActivity.activity.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public void loginFacebook(JSONObject parameters) {
        Log.d("loginFacebook", parameters.toString());
        // Cleared so that the LOGIN result reports the login instead of starting an invite.
        isInvite = false;
        atxi.loginFacebook(AppActivity.activity, callback);
        call_back_game = "onLoginFacebook";
        Log.d("loginFacebook", "loginFacebook_Pass");
    }

    public void inviteFriends(JSONObject prms) {
        Log.d("INVITE", prms.toString());
        call_back_game = "on_invite_facebook";
        try {
            // If "friendInvited" is missing, accountId is not read either, and both keep their
            // previous values.
            friendInvited = prms.getInt("friendInvited");
            accountId = prms.getInt("accountId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A non-null SimpleFacebook instance means the invite can start now. Otherwise the code
        // logs in first and sets isInvite, so the callback's LOGIN branch starts the invite.
        if (SimpleFacebook.getInstance() != null) {
            Log.d("INVITE", prms.toString());
            atxi.inviteFacebook(AppActivity.activity, friendInvited, 50, false);
        } else {
            atxi.loginFacebook(AppActivity.activity, callback);
            isInvite = true;
        }
    }

    /**
     * Resets only the invite flag and the reply name; no login is started here.
     */
    public void loginGoogle(JSONObject parameters) {
        isInvite = false;
        call_back_game = "onLoginGoogleFinish";
    }

    public void showEmail(JSONObject parameters) {
        Intent emailActivity = new Intent(Intent.ACTION_SEND);
        emailActivity.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
        emailActivity.putExtra(Intent.EXTRA_SUBJECT, "Tro_giup");
        emailActivity.putExtra(Intent.EXTRA_TEXT, "Tro_giup");
        // The "message/rfc822" type limits the chooser to mail handlers.
        emailActivity.setType("message/rfc822");
        AppActivity.activity.startActivity(Intent.createChooser(emailActivity, ""));
    }

    public void InitSDKInfo(JSONObject prms) {
        try {
            AppActivity.facebookId = prms.getString("FacebookId");
            // Stored before InitSDK so it can read them; a missing key skips InitSDK.
            AppActivity.idGA = prms.getString("IdGA");
            ((AppActivity) AppActivity.activity).InitSDK();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void appTracking(JSONObject prms) {
        String eventName = "";
        String opt = "";
        long value = 0;
        int eventType = 0;
        // Parsing stops at the first missing key, and later fields keep their defaults; for
        // example, with no "value", value stays 0 and opt stays "".
        try {
            eventName = prms.getString("eventName");
            eventType = prms.getInt("eventType");
            value = prms.getLong("value");
            opt = prms.getString("opt");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // With no tracker, neither the analytics hit nor the purchase log is sent.
        if (AppActivity.tracker == null)
            return;
        // Type 0 records a screen view. Any other type sends an event and also logs a purchase, so
        // eventType 1 with value 20000 gives an event value of 20000 and a purchase of 20000 in
        // VND.
        if (eventType == 0) {
            AppActivity.tracker.setScreenName(eventName);
            AppActivity.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } else {
            //google analytics
            AppActivity.tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(eventName)
                    .setAction(eventName)
                    .setLabel(opt)
                    .setValue(value)
                    .build());

            //facebook
            Bundle parameters = new Bundle();
            parameters.putString("Name", eventName);
            parameters.putString("Type", opt);

            // A missing logger skips only the purchase; the analytics event has already been sent.
            if (AppActivity.logger != null)
                AppActivity.logger.logPurchase(
                        BigDecimal.valueOf(value),
                        Currency.getInstance("VND"),
                        parameters
                );
        }
    }

    public void inviteFacebook()
    {
        // Builds a full-screen request dialog on the current SimpleFacebook session. Its listener
        // ignores the result, so nothing is sent back to the game.
        Bundle params = new Bundle();
        params.putString("message", "Studio Game - Kiếm Bit");
        WebDialog.RequestsDialogBuilder builder = new WebDialog.RequestsDialogBuilder(AppActivity.activity,
                SimpleFacebook.getInstance().getSession(),
            params);
        builder.setOnCompleteListener(new WebDialog.OnCompleteListener() {
            @Override
            public void onComplete(Bundle values, FacebookException error) {
            }
        });
        builder.setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        WebDialog requestDialog = builder.build();
        requestDialog.show();
    }

    /**
     * Copies in 1 KB chunks until read reports the end. Try-with-resources closes both streams,
     * and the method returns true only when the whole loop finishes without an IOException.
     */
    public static boolean copyFile(File src, File dst) {
        boolean ret = false;
        try (FileInputStream in = new FileInputStream(src);
             FileOutputStream out = new FileOutputStream(dst)) {

            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            ret = true;
        } catch (IOException e) {
            Log.v("cocos2d-x", "Could not copy file: " + src + " to " + dst);
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Wraps the File overload for plain path strings.
     */
    public static boolean copyFile(String from, String to) {
        File src = new File(from);
        File dst = new File(to);
        return copyFile(src, dst);
    }

    public void openApp(JSONObject prms) {
        try {
            packageApp = prms.getString("call_string");
            String url = prms.getString("marketLink");
            // An installed package is launched with the stored credentials and this activity is
            // finished. Otherwise the market link opens through OpenURL.
            if (checkExistApk(AppActivity.activity, packageApp)) {
                openAPK(AppActivity.activity, packageApp);
                AppActivity.activity.finish();
            } else {
                OpenURL(url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void openMarketLink(JSONObject prms) {
        try {
            packageApp = prms.getString("call_string");
            try {
                // Tries the store app first; if that throws, the catch opens the same listing as a
                // web URL.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageApp));
                AppActivity.activity.startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageApp));
                AppActivity.activity.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean checkExistApk(Activity activity, String packApp) {
        PackageManager packageManager = activity.getPackageManager();
        boolean app_installed = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // leaves the result false.
            packageManager.getPackageInfo(packApp, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public void openAPK(Activity activity, String packApp) {
        Intent intent = AppActivity.activity.getPackageManager().getLaunchIntentForPackage(packApp);
        intent.putExtra("user", accountName);
        intent.putExtra("pass", pass);
        AppActivity.activity.startActivity(intent);
    }

    public void sendSMS(JSONObject prms) {
        String phoneNumber = "";
        String smsBody = "";
        try {
            // The key "phoneNumer" must match what the game sends; missing keys leave empty
            // strings, and the SMS screen still opens.
            phoneNumber = prms.getString("phoneNumer");
            smsBody = prms.getString("msg");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address", phoneNumber);
        smsIntent.putExtra("sms_body", smsBody);
        AppActivity.activity.startActivity(smsIntent);
    }

    public void paymenIAP(JSONObject prms) {
        try {
            Log.d("Paymen IAP", prms.toString());
            // accountId is kept in the static field; the result arrives in AtxiCallback as
            // PAYMENT.
            accountId = prms.getInt("accountId");
            String userName = prms.getString("userName");
            atxi.paymentIAP(AppActivity.activity, userName, accountId, callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives atxi results and turns them into messages for the game; any result other than
     * RESULT_OK is dropped.
     */
    public static class AtxiCallback implements IAtxiOnline {
        /**
         * Replaced with a new object on each LOGIN or INVITE_FACEBOOK reply.
         */
        JSONObject jsonResult = null;

        @Override
        public void requestResult(int request, int result, String data) {
            if (result == Activity.RESULT_OK) {
                switch (request) {
                    // facebook login
                    case AtxiOnline.LOGIN: {
                        try {
                            // Set by inviteFriends when it had to log in first, so this result
                            // continues with the invite and sends no login reply.
                            if (isInvite) {
                                if (AppActivity.activity != null)
                                    atxi.inviteFacebook(AppActivity.activity, friendInvited, 50, false);
                            } else {
                                AccountModel accountModel = AtxiOnline.getInstance().getAccount();
                                jsonResult = new JSONObject();
                                try {
                                    jsonResult.put("accountId", accountModel.getIdFb());
                                    jsonResult.put("accessToken", accountModel.getTokenFb());
                                    jsonResult.put("emailAccount", accountModel.getEmailFb());
                                    jsonResult.put("displayName", accountModel.getNameFb());
                                    jsonResult.put("numberFriends", accountModel.getNumberFriends());
                                    String avatarUrl = String.format("https://graph.facebook.com/%s/picture?type=small", accountModel.getIdFb());
                                    jsonResult.put("urlAvatar", avatarUrl);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Uses the name stored by the request that started this login.
                                AndroidNDKHelper.SendMessageWithParameters(call_back_game, jsonResult);
                                Log.d("AtxiCallback", "AtxiCallback3");
                            }
                        } catch (Exception ex) {

                        }
                    }
                    break;
                    // in-app payment
                    case AtxiOnline.PAYMENT: {
                        // Sends an empty object under a fixed name, so the game learns only that
                        // the payment succeeded.
                        JSONObject json = new JSONObject();
                        AndroidNDKHelper.SendMessageWithParameters("onIAPPayment", json);
                    }
                    break;
                    // user info update
                    case AtxiOnline.INVITE_FACEBOOK: {
                        // The invite reply carries only the token, id, name and avatar, with no
                        // email or friend count.
                        AccountModel accountModel = AtxiOnline.getInstance().getAccount();
                        jsonResult = new JSONObject();
                        try {
                            jsonResult.put("accessToken", accountModel.getTokenFb());
                            jsonResult.put("accountId", accountModel.getIdFb());
                            jsonResult.put("displayName", accountModel.getNameFb());
                            jsonResult.put("urlAvatar", String.format("https://graph.facebook.com/%s/picture?type=small", accountModel.getIdFb()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AndroidNDKHelper.SendMessageWithParameters(call_back_game, jsonResult);
                    }
                    break;
                    // Other request codes send nothing.
                    default:
                        break;
                }
            }
        }
    }
}
