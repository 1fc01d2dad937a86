package com.wellario.online.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP calls to the game portal. The partner id (cpId) goes with every request in the
 * "cpId" header.
 */
public class HttpUtil {
    public static final String CP_ID_HEADER = "cpId";
    private static final int TIMEOUT = 30000;

    /**
     * POSTs the JSON body and returns the reply's body.
     */
    public static String sendPost(String url, String body, String cpId) throws IOException {
        HttpURLConnection connection = open(url, cpId);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        return read(connection);
    }

    /**
     * GETs the URL, with params as its query when there are any, and returns the reply's body.
     */
    public static String sendGet(String url, String params, String cpId) throws IOException {
        if (params != null && params.length() > 0)
            url = url + "?" + params;
        return read(open(url, cpId));
    }

    private static HttpURLConnection open(String url, String cpId) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestProperty(CP_ID_HEADER, cpId);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buff = new byte[4096];
            int n;
            while ((n = in.read(buff)) > 0)
                baos.write(buff, 0, n);
            in.close();
            return baos.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
