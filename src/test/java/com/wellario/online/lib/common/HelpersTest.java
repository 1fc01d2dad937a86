/*
 * Unit checks for library helpers outside the game flow: the request JSON builders and their
 * digests, reading the last line of a config asset, the device IPv4 lookup, built-in and
 * class-path images, the full-screen wait view, and the HTTP JSON reader against a local portal
 * and a closed port. It runs under Robolectric, so platform classes such as Base64, BitmapFactory
 * and layout params behave as they do on a device.
 */
package com.wellario.online.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.online.game.vlph.host.PortalServer;
import com.wellario.online.lib.AtxiOnline;
import com.wellario.online.lib.data.ImgCheck;
import com.wellario.online.lib.data.ImgWarning;
import com.wellario.online.lib.enhance.Enhance;
import com.wellario.online.lib.enhance.WaitView;
import com.wellario.online.lib.openid.JSONParser;
import com.wellario.online.lib.util.ImageUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * The expected sign shared by the telco, change-password and reset-password requests.
     */
    private static final String MD5_ABC = "900150983cd24fb0d6963f7d28e17f72";

    @Test
    public void requestBuildersGiveTheNamedFieldsAndSigns() throws Exception {
        // The builders read cpId as a static, so it is set before any request is built; the
        // expected digests hold only for this value.
        AtxiOnline.cpId = "a";
        JSONObject telco = new JSONObject(AtxiRequest.requestTelco("b", "VTT", "c", "1234", "tok"));
        // Comparing the whole toString output checks the key order and the fixed os value, not
        // only the field values.
        assertEquals("{\"uname\":\"b\",\"card_type\":\"VTT\",\"card_seri\":\"c\",\"card_pin\":\"1234\",\"token\":\"tok\",\"os\":\"android\",\"sign\":\""
                + MD5_ABC + "\"}", telco.toString());

        JSONObject register = new JSONObject(AtxiRequest.requestRegister("b", "c", "b@example.org"));
        // The password and sign are compared as fixed digests, so the password goes out as a
        // digest rather than as given; privateKey is present but empty.
        assertEquals("4a02f322253da9260b5e254daf8e5057", register.getString("password"));
        assertEquals("187ef4436122d1cc2f40dc2b92f0eba0", register.getString("sign"));
        assertEquals("b@example.org", register.getString("email"));
        assertEquals("", register.getString("privateKey"));

        JSONObject change = new JSONObject(AtxiRequest.requestChangePassword("c", "b", "old"));
        assertEquals("c", change.getString("uname"));
        // The new and old passwords both go out as digests. Reset gives the same new-password
        // digest as change for the same arguments, so both hash the password the same way.
        assertEquals("92eb5ffee6ae2fec3ad71c777531578f", change.getString("pass_new"));
        assertEquals("149603e6c03516362a8da23f624db945", change.getString("pass_old"));
        assertEquals(MD5_ABC, change.getString("sign"));

        JSONObject reset = new JSONObject(AtxiRequest.requestResetPassword("c", "b"));
        assertEquals("92eb5ffee6ae2fec3ad71c777531578f", reset.getString("pass_new"));
        assertEquals(MD5_ABC, reset.getString("sign"));

        // requestIAP adds no digest of its own. The given sign and data sign go out as passed, and
        // receipt, uuid and gameToken come from the product, device and order arguments.
        assertEquals("{\"uname\":\"u\",\"uuid\":\"device\",\"receipt\":\"product\",\"gameToken\":\"order\",\"sign\":\"s\",\"dataSign\":\"d\"}",
                AtxiRequest.requestIAP("u", "product", "device", "order", "s", "d"));
    }

    @Test
    public void readConfigGivesTheLastLineOfAnAsset() {
        Context context = RuntimeEnvironment.getApplication();
        // The last line of config.ini is returned; in this test setup the CP_FILE asset yields an
        // empty string.
        assertEquals("cp=partner-42", Enhance.readConfig(context, "config.ini"));
        assertEquals("", Enhance.readConfig(context, Enhance.CP_FILE));
    }

    @Test
    public void accountIpIsTheDevicesIpv4Address() throws Exception {
        // Repeats the same interface walk independently, so the expected value matches whatever
        // interfaces the test machine has, including none.
        List<String> addresses = new ArrayList<String>();
        for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(intf.getInetAddresses())) {
                if (address instanceof Inet4Address && !address.isLoopbackAddress())
                    addresses.add(address.getHostAddress());
            }
        }
        String ip = new AccountModel().getAccountIP();
        assertEquals(addresses.isEmpty() ? null : addresses.get(0), ip);
    }

    private static void assertSize(int width, int height, Drawable drawable) {
        assertEquals(width, drawable.getIntrinsicWidth());
        assertEquals(height, drawable.getIntrinsicHeight());
    }

    @Test
    public void imagesAreRealDrawables() {
        // The sizes show that the base64 images and the class-path files decode to real bitmaps; a
        // file missing from the class path gives null instead of throwing.
        assertSize(54, 48, ImgCheck.img);
        assertSize(35, 35, ImgWarning.img);
        assertSize(50, 50, ImageUtil.loadDrawableImage("ic_android.png"));
        assertSize(64, 32, ImageUtil.loadDrawableImage("menhgia.png"));
        assertNull(ImageUtil.loadDrawableImage("none.png"));
    }

    @Test
    public void waitViewFillsTheScreen() {
        // The layout params are read without attaching the view, so WaitView must set MATCH_PARENT
        // params on its view itself.
        ViewGroup.LayoutParams params = new WaitView(RuntimeEnvironment.getApplication()).getView().getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
    }

    @Test
    public void jsonParserReadsALocalPeerOrFails() throws Exception {
        PortalServer.start();
        // PortalServer answers the portal host locally, so this runs the real HttpUtil GET path.
        JSONObject rates = new JSONParser().makeHttpRequest("http://api.game-portal.example:9000/getTransferRate");
        assertEquals("Bit", rates.getString("itemName"));
        int closed;
        // Binding port 0 and then closing the socket leaves a local port with nothing listening,
        // so the connection is refused.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = server.getLocalPort();
        }
        try {
            new JSONParser().makeHttpRequest("http://127.0.0.1:" + closed + "/");
            fail();
        } catch (NetworkErrorException expected) {
            // The refusal must reach the caller wrapped in NetworkErrorException, with the
            // ConnectException as its cause.
            assertTrue(expected.getCause() instanceof java.net.ConnectException);
        }
    }
}
