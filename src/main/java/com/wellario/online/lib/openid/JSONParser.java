package com.wellario.online.lib.openid;

import android.accounts.NetworkErrorException;

import com.wellario.online.lib.util.HttpUtil;

import org.json.JSONObject;

public class JSONParser {
    /**
     * GETs the URL and returns the JSON object of the reply. A failed request or a reply that is
     * no JSON object throws NetworkErrorException.
     */
    public JSONObject makeHttpRequest(String url) throws NetworkErrorException {
        try {
            return new JSONObject(HttpUtil.sendGet(url, "", ""));
        } catch (Exception e) {
            throw new NetworkErrorException(e);
        }
    }
}
