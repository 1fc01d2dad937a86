/*
 * Drives the in-app purchase flow through the game's call entry point and checks what the player
 * and the game see. Tests start the SDK with helpers from GameTestBase, open the product screen
 * with a paymenIAP call, read its grid rows by reflection, then click a row and pump the looper
 * and background tasks until they are quiet. BillingProcessor.setPaying decides whether billing
 * succeeds. Toasts, the onIAPPayment message to the game and the owned-product list then show the
 * outcome. Some tests stop the portal server, so portalBack starts it again after every test.
 */
package com.wellario.online.lib.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iap.elsaga.BillingProcessor;
import com.online.game.vlph.GameTestBase;
import com.online.game.vlph.host.GameRun;
import com.online.game.vlph.host.PortalServer;
import com.wellario.online.lib.AtxiOnline;
import com.wellario.online.lib.common.AccountModel;
import com.wellario.online.lib.common.AtxiRequest;
import com.wellario.online.lib.common.PaymentModel;
import com.wellario.online.lib.util.HashUtil;
import com.wellario.online.lib.util.HttpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PurchaseTest extends GameTestBase {
    /**
     * Checked with showedToast, which looks at every toast shown, not only the latest.
     */
    private static final String SUCCESS = "Mua th\u00e0nh c\u00f4ng";
    /**
     * Product id used both for the direct purchase and for the portal checks.
     */
    private static final String BIT550 = "com.online.game.vlph.bit550";

    @After
    public void portalBack() throws Exception {
        // Runs after every test so that a test that stopped the portal does not leave the
        // following tests without one.
        PortalServer.start();
    }

    private static IAPActivity paymentIap() throws Exception {
        // The message name is spelled as the game sends it. The payload carries the account the
        // purchase is for.
        call("paymenIAP", "{\"accountId\":7,\"userName\":\"player1\"}");
        // The screen is the IAPActivity that pump launched in response to the call.
        return lastLaunched(IAPActivity.class);
    }

    private static List<String> rows(IAPActivity screen) {
        // gridView is private in IAPActivity, so it is read by reflection.
        GridView grid = ReflectionHelpers.getField(screen, "gridView");
        List<String> rows = new ArrayList<String>();
        // A missing adapter counts as no rows, so the loop also works when the product list never
        // loaded.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            LinearLayout row = (LinearLayout) grid.getAdapter().getView(i, null, grid);
            // The first child of each row is the price text and the second the points, joined as
            // "price | points".
            rows.add(((TextView) row.getChildAt(0)).getText() + " | " + ((TextView) row.getChildAt(1)).getText());
        }
        return rows;
    }

    private static void buy(IAPActivity screen, int position) throws Exception {
        GridView grid = ReflectionHelpers.getField(screen, "gridView");
        // performItemClick needs a view, so a fresh view from the adapter is passed as the tapped
        // row. The pump then lets billing and any portal request finish.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        GameRun.pump();
    }

    private static List<String> owned(Activity activity) {
        // A new BillingProcessor reads the owned products. An empty list after a paid purchase
        // means the product was consumed.
        return new BillingProcessor(activity, null).listOwnedProducts();
    }

    @Test
    public void paymenIapSetsTheAccountAndListsTheProducts() throws Exception {
        initSdk();
        IAPActivity screen = paymentIap();
        assertEquals(7, AtxiOnline.getInstance().getAccount().getAccountId());
        assertEquals("player1", AtxiOnline.getInstance().getAccount().getUsername());
        // The rows follow the order of AtxiOnline.lsPayment, which is why index 2 below is the
        // last row, the 1200-point product.
        assertEquals(Arrays.asList("0.99 (USD) | 100 Bit", "4.99 (USD) | 550 Bit", "9.99 (USD) | 1200 Bit"), rows(screen));
        PaymentModel last = AtxiOnline.lsPayment.get(2);
        assertEquals("com.online.game.vlph.bit1200", last.getProductId());
        assertEquals(9.99, last.getPrice(), 0);
        assertEquals(1200, last.getPointGame());
    }

    @Test
    public void unpaidPurchaseToastsTheFailure() throws Exception {
        initSdk();
        IAPActivity screen = paymentIap();
        buy(screen, 0);
        // Without setPaying(true) billing fails: a failure toast appears, the game gets no
        // onIAPPayment, and the screen stays open for another try.
        assertEquals("[1]: Giao d\u1ecbch th\u1ea5t b\u1ea1i", ShadowToast.getTextOfLatestToast());
        assertNull(received("onIAPPayment"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndReported() throws Exception {
        initSdk();
        IAPActivity screen = paymentIap();
        // A paid purchase must be verified, consumed and reported before the screen closes.
        BillingProcessor.setPaying(true);
        buy(screen, 1);
        assertTrue(ShadowToast.showedToast(SUCCESS));
        assertNotNull(received("onIAPPayment"));
        assertTrue(screen.isFinishing());
        assertTrue(owned(screen).isEmpty());
    }

    @Test
    public void secondPaymenIapUsesTheLoadedList() throws Exception {
        initSdk();
        IAPActivity first = paymentIap();
        PortalServer.stop();
        IAPActivity second = paymentIap();
        // The second call opens a new screen. With the portal stopped, its rows can only come from
        // the list that the first load kept in AtxiOnline.lsPayment.
        assertTrue(first != second);
        assertEquals(rows(first), rows(second));
    }

    @Test
    public void purchaseActivityBuysTheGivenProductOnItsOwn() throws Exception {
        AccountModel account = new AccountModel();
        account.setUsername("player2");
        account.setAccessToken("player2");
        // Sets the account directly, so PurchaseActivity can buy the product named in its intent
        // extra without IAPActivity or a loaded list.
        AtxiOnline.getInstance().setAccount(account);
        BillingProcessor.setPaying(true);
        game.startActivity(new Intent(game, PurchaseActivity.class).putExtra("productId", BIT550));
        GameRun.pump();
        assertTrue(ShadowToast.showedToast(SUCCESS));
        assertTrue(lastLaunched(PurchaseActivity.class).isFinishing());
        assertTrue(owned(game).isEmpty());
    }

    @Test
    public void purchaseActivityWithoutProductCancels() throws Exception {
        final List<String> results = new ArrayList<String>();
        // paymentIAP registers the callback that PurchaseActivity reports to. With no productId
        // extra, it reports request 2, RESULT_CANCELED and the text Cancel.
        AtxiOnline.getInstance().paymentIAP(game, "player1", 7, (request, result, data) -> results.add(request + "," + result + "," + data));
        game.startActivity(new Intent(game, PurchaseActivity.class));
        GameRun.pump();
        assertEquals(Arrays.asList("2," + Activity.RESULT_CANCELED + ",Cancel"), results);
        assertTrue(lastLaunched(PurchaseActivity.class).isFinishing());
    }

    @Test
    public void refusedPurchaseGivesNoSuccessAndNoMessage() throws Exception {
        initSdk();
        IAPActivity screen = paymentIap();
        // Changing the id of the first product in the shared list makes even a paid purchase end
        // with no success toast and no report, and the screen stays open.
        AtxiOnline.lsPayment.get(0).setProductId("com.online.game.vlph.retired");
        BillingProcessor.setPaying(true);
        buy(screen, 0);
        assertFalse(ShadowToast.showedToast(SUCCESS));
        assertNull(received("onIAPPayment"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void portalChecksTheProductAndTheSign() throws Exception {
        String url = "http://api.game-portal.example:9000/v2/iap_gg";
        // The good sign is HashUtil.md5 of "cp1player1", and cp1 is also passed to sendPost. The
        // portal answers with the credited points, 550, as response_code.
        String good = AtxiRequest.requestIAP("player1", BIT550, "dev", "player1", HashUtil.md5("cp1player1"), "{}");
        JSONObject credited = new JSONObject(HttpUtil.sendPost(url, good, "cp1"));
        assertEquals(550, credited.getInt("response_code"));
        String wrongSign = AtxiRequest.requestIAP("player1", BIT550, "dev", "player1", HashUtil.md5("player1"), "{}");
        // A sign made from the user name alone gives -1. An unknown product with a good sign gives
        // -2.
        assertEquals(-1, new JSONObject(HttpUtil.sendPost(url, wrongSign, "cp1")).getInt("response_code"));
        String unknown = AtxiRequest.requestIAP("player1", "com.online.game.vlph.none", "dev", "player1", HashUtil.md5("cp1player1"), "{}");
        assertEquals(-2, new JSONObject(HttpUtil.sendPost(url, unknown, "cp1")).getInt("response_code"));
    }

    @Test
    public void unreachablePortalLeavesTheListEmpty() throws Exception {
        // Stopping the portal before initSdk means the list cannot load: the screen shows the
        // network-error toast, lsPayment stays null and the grid has no rows.
        PortalServer.stop();
        initSdk();
        IAPActivity screen = paymentIap();
        assertEquals("L\u00f4\u0303i Internet", ShadowToast.getTextOfLatestToast());
        assertNull(AtxiOnline.lsPayment);
        assertTrue(rows(screen).isEmpty());
    }
}
