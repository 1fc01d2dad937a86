package com.mitatix.classes;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge between the game's native code and the Java receiver (CocosFunction). Both directions
 * carry one JSON text: {"calling_method_name": ..., "calling_method_params": {...}}.
 */
public class AndroidNDKHelper {
    private static final String TAG = "AndroidNDKHelper";
    private static final String CALLING_METHOD_NAME = "calling_method_name";
    private static final String CALLING_METHOD_PARAMS = "calling_method_params";

    private static Object receiver = null;

    /** Implemented by the game's native library. */
    private static native void CPPNativeCallHandler(String json);

    public static void SetNDKReceiver(Object ndkReceiver) {
        receiver = ndkReceiver;
    }

    public static void SendMessageWithParameters(String methodToCall, JSONObject paramList) {
        JSONObject message = new JSONObject();
        try {
            message.put(CALLING_METHOD_NAME, methodToCall);
            message.put(CALLING_METHOD_PARAMS, paramList);
            CPPNativeCallHandler(message.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Could not build the message for " + methodToCall, e);
        }
    }

    /**
     * Called by the game's native code. Runs the receiver's public method of the given name, with
     * the params object, on the UI thread. Failures are logged and never thrown back to the game.
     */
    public static void ReceiveCppMessage(final String json) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject message = new JSONObject(json);
                    JSONObject params = message.optJSONObject(CALLING_METHOD_PARAMS);
                    Method method = receiver.getClass().getMethod(message.getString(CALLING_METHOD_NAME), JSONObject.class);
                    method.invoke(receiver, params != null ? params : new JSONObject());
                } catch (Exception e) {
                    Log.e(TAG, "Call from the game failed: " + json, e);
                }
            }
        });
    }
}
