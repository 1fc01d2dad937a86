package com.wellario.online.lib.util;

import android.util.Log;

import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Trust for the library's TLS client (Connect, ConnectServer). The account servers are reached by
 * address and present their own certificate, so any server certificate is accepted and logged.
 */
public class SecureChatTrustManagerFactory {
    private static final String TAG = "SecureChat";

    private static final TrustManager DUMMY_TRUST_MANAGER = new X509TrustManager() {
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
            Log.d(TAG, "Client certificate: " + chain[0].getSubjectX500Principal());
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
            Log.d(TAG, "Server certificate: " + chain[0].getSubjectX500Principal());
        }
    };

    public static TrustManager[] getTrustManagers() {
        return new TrustManager[]{DUMMY_TRUST_MANAGER};
    }
}
