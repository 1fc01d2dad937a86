/*
 * Builds JSON request bodies for account and payment calls and returns each one as a string. Each
 * method fills a JSONObject with its arguments and hashes passwords with HashUtil.md5. Every
 * method except requestIAP adds a sign field: the MD5 of AtxiOnline.cpId joined with some of the
 * arguments, so initWithAppID must have set cpId first. On a JSONException the stack trace is
 * printed and an empty string is returned instead of a body.
 */
package com.wellario.online.lib.common;

import com.wellario.online.lib.AtxiOnline;
import com.wellario.online.lib.util.HashUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AtxiRequest {

    /**
     * Sends the Google Play signatures as given and computes no sign of its own. packageName goes
     * under uuid and gpOrderId under gameToken.
     */
    public static String requestIAP(
            String account,
            String receipt,
            String packageName,
            String gpOrderId,
            String gpSignature,
            String dataSignature
    ) {
        JSONObject jsonObject;
        String rs = "";
        try {
            jsonObject = new JSONObject();

            // With org.json, putting a null value removes the key, so a null argument leaves that
            // field out of the body.
            jsonObject.put("uname", account);
            jsonObject.put("uuid", packageName);
            jsonObject.put("receipt", receipt);
            jsonObject.put("gameToken", gpOrderId);

            jsonObject.put("sign", gpSignature);
            jsonObject.put("dataSign", dataSignature);

            rs = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rs;
    }

    public static String requestTelco(String account, String cardType, String serial, String cardCode, String token) {
        JSONObject jsonObject;
        String rs = "";
        try {
            jsonObject = new JSONObject();

            jsonObject.put("uname", account);
            jsonObject.put("card_type", cardType);
            jsonObject.put("card_seri", serial);
            jsonObject.put("card_pin", cardCode);
            jsonObject.put("token", token);
            jsonObject.put("os", "android");

            // Signed over cpId, account and serial joined in that order; with cpId 7, account bob
            // and serial 123, the hashed text is 7bob123. The card PIN and the token are not
            // covered by the sign.
            String sign = HashUtil.md5(AtxiOnline.cpId + account + serial);
            jsonObject.put("sign", sign);

            rs = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rs;
    }

    public static String requestRegister(String account, String password, String email) {
        JSONObject jsonObject;
        String rs = "";
        try {
            jsonObject = new JSONObject();

            jsonObject.put("uname", account);
            // Only the MD5 of the password is sent, while the sign covers cpId and account alone.
            String passwordMd5 = HashUtil.md5(password);
            jsonObject.put("password", passwordMd5);
            jsonObject.put("email", email);
            jsonObject.put("privateKey", "");

            String sign = HashUtil.md5(AtxiOnline.cpId + account);
            jsonObject.put("sign", sign);

            rs = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rs;
    }

    public static String requestChangePassword(String account, String passwordNew, String passwordOld) {
        String rs = "";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uname", account);
            jsonObject.put("pass_new", HashUtil.md5(passwordNew));
            jsonObject.put("pass_old", HashUtil.md5(passwordOld));

            // The sign hashes the plain new password, not its MD5, placed between cpId and
            // account; changing that order changes the hash.
            String sign = HashUtil.md5(AtxiOnline.cpId + passwordNew + account);
            jsonObject.put("sign", sign);

            rs = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rs;
    }

    public static String requestResetPassword(String account, String passwordNew) {
        String rs = "";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uname", account);
            jsonObject.put("pass_new", HashUtil.md5(passwordNew));

            // Same sign formula as requestChangePassword; the two bodies differ only by pass_old.
            String sign = HashUtil.md5(AtxiOnline.cpId + passwordNew + account);
            jsonObject.put("sign", sign);

            rs = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rs;
    }
}
