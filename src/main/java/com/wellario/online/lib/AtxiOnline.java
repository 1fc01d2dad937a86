/*
 * Configures the Facebook integration and holds the library's shared state. initWithAppID stores
 * the Facebook app id, cpId and environment in static fields and installs a SimpleFacebook
 * configuration. getInstance returns one lazily created object that carries the current account,
 * the payment model and the result callback. The instance methods start AtxiLoginFacebookActivity
 * or IAPActivity through intents and pass the details as extras. initWithAppID should run first,
 * because the request builders in AtxiRequest sign with the cpId it stores.
 */
package com.wellario.online.lib;

import android.app.Activity;
import android.content.Intent;

import com.wellario.online.lib.common.AccountModel;
import com.wellario.online.lib.common.PaymentModel;
import com.wellario.online.lib.iap.IAPActivity;
import com.wellario.online.lib.openid.AtxiLoginFacebookActivity;
import com.facebook.AppEventsLogger;
import com.facebook.AppLinkData;
import com.facebook.SessionDefaultAudience;
import com.facebook.Settings;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;

import java.util.List;

public class AtxiOnline {

    public static final String VERSION = "1.0.0";
    public static final int ENV_LIVE = 0;
    public static final int ENV_SANDBOX = 1;


    public final static int PARTNER_YAHOO = 1;
    public final static int PARTNER_GOOGLE = 2;
    public final static int PARTNER_FACEBOOK = 3;
    public final static int TIMEOUT = 60000;
    public final static int INIT_LIB = 0x10;
    public final static int LOGIN = 1;
    public final static int PAYMENT = 2;
    public final static int CANCEL_DIALOG = 17;
    public final static int INVITE_FACEBOOK = 18;
    public final static int LOGIN_SUCCESS_FACEBOOK = 19;
    private static AtxiOnline instance = null;
    public final static int NATIVE_MODE = 0;
    public final static int WEB_MODE = 1;
    /**
     * The native sub-modes use 1, 2 and 4, each a separate bit, unlike NATIVE_MODE and WEB_MODE,
     * which are 0 and 1.
     */
    public final static int NATIVE_MODE_ID = 1;
    public final static int NATIVE_MODE_FACEBOOK = 2;
    public final static int NATIVE_MODE_GOOGLEPLUS = 4;

    public static int nativeMode = NATIVE_MODE_ID;
    public final static int UNDIFINED_MODE = -1;
    /**
     * Starts at -1 so it cannot be mistaken for NATIVE_MODE (0) or WEB_MODE (1) before anything
     * assigns it.
     */
    public static int mode = UNDIFINED_MODE;
    public static List<PaymentModel> lsPayment = null;

    /**
     * Defaults to sandbox until initWithAppID overwrites it with the caller's env.
     */
    public static int environment = ENV_SANDBOX;
    public static int friendsFacebook = 0;

    public static String imei = null;

    private AccountModel accountModel = null;
    private PaymentModel paymentModel = null;

    /**
     * Result callback. paymentIAP and loginFacebook each replace it, so getIAtxiId returns only
     * the listener from the latest of those calls.
     */
    private IAtxiOnline iVtcId = null;

    public static Permission[] permissions_fb = null;

    public static String appIdFacebook = "YOUR_FACEBOOK_APP_ID";
    public static String cpId = "";

    public static boolean logged = false;

    /**
     * Assigns the three settings before building the configuration, because the builder reads
     * appIdFacebook from the field just set. Permissions are limited to public profile and friends
     * and are not asked for all at once.
     */
    public static void initWithAppID(Activity activity, String appFacebook, String cpId, int env) {
        AtxiOnline.appIdFacebook = appFacebook;
        AtxiOnline.environment = env;
        AtxiOnline.cpId = cpId;
        Permission[] permissions = new Permission[]{
                Permission.PUBLIC_PROFILE,
                Permission.USER_FRIENDS
        };
        // The version string is CP followed by cpId, so a cpId of 42 gives "CP 42".
        Settings.setAppVersion("CP " + cpId);
        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                .setAppId(AtxiOnline.appIdFacebook)
                .setNamespace("atxionline")
                .setPermissions(permissions)
                .setDefaultAudience(SessionDefaultAudience.FRIENDS)
                .setAskForAllPermissionsAtOnce(false)
                .build();
        SimpleFacebook.setConfiguration(configuration);
        AppEventsLogger.activateApp(activity, AtxiOnline.appIdFacebook);
        AppLinkData.fetchDeferredAppLinkData(activity, AtxiOnline.appIdFacebook,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(
                            AppLinkData appLinkData) {
                    }
                });
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so account
     * and payment data set through it are shared by all callers.
     */
    public static AtxiOnline getInstance() {
        if (instance == null)
            instance = new AtxiOnline();
        return instance;
    }

    public IAtxiOnline getIAtxiId() {
        return iVtcId;
    }

    public AccountModel getAccount() {
        return accountModel;
    }

    public void setAccount(AccountModel account) {
        this.accountModel = account;
    }

    /**
     * TYPEUSED marks the kind of request sent to AtxiLoginFacebookActivity: 1 here and in the
     * overload below, 2 in publishFacebook and 3 in loginFacebook.
     */
    public void inviteFacebook(Activity activity, int count, boolean isPopup) {
        Intent i = new Intent(activity, AtxiLoginFacebookActivity.class);
        i.putExtra("TYPEUSED", 1);
        i.putExtra("COUNT", count);
        i.putExtra("CUSTOM", isPopup);
        activity.startActivity(i);
    }

    /**
     * Same invite request as the three-argument form, plus a FRIENDSINVITED extra.
     */
    public void inviteFacebook(Activity activity, int friendsInvited, int count, boolean isPopup) {
        Intent i = new Intent(activity, AtxiLoginFacebookActivity.class);
        i.putExtra("TYPEUSED", 1);
        i.putExtra("COUNT", count);
        i.putExtra("CUSTOM", isPopup);
        i.putExtra("FRIENDSINVITED", friendsInvited);
        activity.startActivity(i);
    }

    public void publishFacebook(Activity activity, String message, String nameFeed, String caption, String description, String linkPicture, String link) {
        Intent i = new Intent(activity, AtxiLoginFacebookActivity.class);
        i.putExtra("TYPEUSED", 2);
        i.putExtra("message", message);
        i.putExtra("nameFeed", nameFeed);
        i.putExtra("caption", caption);
        i.putExtra("description", description);
        i.putExtra("linkPicture", linkPicture);
        i.putExtra("link", link);
        activity.startActivity(i);
    }

    /**
     * Records the callback, then makes sure the singleton has an account. A new AccountModel is
     * created and stored when none exists; otherwise the existing one is overwritten. In both
     * cases account, username and access token all take name. A null accountId throws
     * NullPointerException when it is unboxed for setAccountId. IAPActivity starts without extras.
     */
    public void paymentIAP(Activity activity, String name, Integer accountId, IAtxiOnline iAtxiOnline) {
        AccountModel accountModel = getAccount();
        this.iVtcId = iAtxiOnline;
        if (accountModel == null) {
            accountModel = new AccountModel();
            accountModel.setAccount(name);
            accountModel.setAccountId(accountId);
            accountModel.setUsername(name);
            accountModel.setAccessToken(name);
            setAccount(accountModel);
        } else {
            accountModel.setAccount(name);
            accountModel.setAccountId(accountId);
            accountModel.setUsername(name);
            accountModel.setAccessToken(name);
        }
        Intent i = new Intent(activity, IAPActivity.class);
        activity.startActivity(i);
    }

    /**
     * Stores the callback before starting the login request with TYPEUSED 3.
     */
    public void loginFacebook(Activity activity, IAtxiOnline iVtcId) {
        this.iVtcId = iVtcId;
        Intent i = new Intent(activity, AtxiLoginFacebookActivity.class);
        i.putExtra("TYPEUSED", 3);
        activity.startActivity(i);
    }

    public PaymentModel getPaymentModel() {
        return paymentModel;
    }

    public void setPaymentModel(PaymentModel paymentModel) {
        this.paymentModel = paymentModel;
    }
}
