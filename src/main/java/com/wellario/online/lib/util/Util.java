/*
 * Static device helpers: network presence through ConnectionDetector, the telephony device id, a
 * dialog dismissal that tolerates null, and the first IPv4 address that is not loopback.
 */
package com.wellario.online.lib.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class Util {
    public static boolean isOnline(Activity activity) {
        // Gives the same answer as isConnectingToInternet, since an Activity is a Context.
        return isConnectingToInternet(activity);
    }

    public static boolean isConnectingToInternet(Context context) {
        return new ConnectionDetector(context).isConnectingToInternet();
    }

    public static String getDeviceID(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId can return null when the device id is not available, and the caller gets
        // that null unchanged.
        return tm.getDeviceId();
    }

    /**
     * Dismisses the dialog when it is showing. A null dialog is ignored.
     */
    public static void dismissDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * The first non-loopback IPv4 address of the device, or null when there is none.
     */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and their addresses are walked in the order the platform lists them, so
            // on a device with several networks the first match in that order decides.
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(intf.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address)
                        return address.getHostAddress();
                }
            }
        } catch (SocketException e) {
            // When listing the interfaces fails, the method falls through to null, the same result
            // as a device with no address.
            e.printStackTrace();
        }
        return null;
    }
}
