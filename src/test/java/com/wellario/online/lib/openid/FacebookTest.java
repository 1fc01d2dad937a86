/*
 * Checks the Facebook sign-in, friend-invite and story-publishing flows as the game drives them.
 * Sign-in goes through the loginFacebook call, and invites go through inviteFriends or
 * AtxiOnline.inviteFacebook. Each opens AtxiLoginFacebookActivity, which shows either the requests
 * WebDialog or its own invite form. Helpers walk a dialog's view tree to read the recipient ids it
 * lists and to click its buttons by label, and they read the custom form's grid rows by position.
 * Facebook requests read their data from the file named by Request.DATA_PROPERTY, which useData
 * replaces for the failure cases.
 */
package com.wellario.online.lib.openid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.widget.WebDialog;
import com.mitatix.classes.CocosFunction;
import com.online.game.vlph.GameTestBase;
import com.online.game.vlph.host.GameRun;
import com.online.game.vlph.host.ShadowAndroidNDKHelper;
import com.sromku.simple.fb.SimpleFacebook;
import com.wellario.online.lib.AtxiOnline;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class FacebookTest extends GameTestBase {
    /**
     * The signed-in user's id in the test data, reported as accountId both on sign-in and on
     * invites.
     */
    private static final String ME = "100000000000001";

    private static void signIn() throws Exception {
        initSdk();
        // Sign-in goes through the same entry point the game uses, so onLoginFacebook has been
        // sent before the test body goes on.
        call("loginFacebook", "{}");
    }

    private static void invite(int friendInvited) throws Exception {
        // friendInvited is how many friends were invited already; the next page of recipients
        // starts right after it.
        call("inviteFriends", "{\"friendInvited\":" + friendInvited + ",\"accountId\":7}");
    }

    /**
     * Invitable-friend ids as the test data numbers them: "AaF" and four digits, counted from 1.
     * For example, ids(11, 60) gives the 50 ids after the first 10.
     */
    private static List<String> ids(int first, int last) {
        List<String> ids = new ArrayList<String>();
        for (int i = first; i <= last; i++)
            ids.add(String.format("AaF%04d", i));
        return ids;
    }

    private static Dialog dialog() {
        // Only the newest dialog is checked. It must be a WebDialog and still showing, or the
        // assertion fails here.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WebDialog && dialog.isShowing());
        return dialog;
    }

    /**
     * Depth-first walk that collects every TextView in layout order, Buttons included, since
     * Button extends TextView.
     */
    private static List<TextView> texts(View view, List<TextView> found) {
        if (view instanceof TextView)
            found.add((TextView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    /** The ids that the requests dialog lists, one a line under its message. */
    private static List<String> recipients(Dialog dialog) {
        String[] lines = texts(dialog.findViewById(android.R.id.content), new ArrayList<TextView>()).get(0).getText().toString().split("\n");
        return Arrays.asList(lines).subList(1, lines.length);
    }

    private static void click(Dialog dialog, String label) throws Exception {
        // Clicks each Button whose label matches exactly, then pumps so that whatever the click
        // starts has finished before the test checks it.
        for (TextView view : texts(dialog.getWindow().getDecorView(), new ArrayList<TextView>())) {
            if (view instanceof Button && view.getText().toString().equals(label))
                view.performClick();
        }
        GameRun.pump();
    }

    private static LinearLayoutRow row(BaseAdapter adapter, int position) {
        // Each grid item wraps the actual row in a ViewGroup, so the row is its first child.
        return new LinearLayoutRow((ViewGroup) ((ViewGroup) adapter.getView(position, null, null)).getChildAt(0));
    }

    private static class LinearLayoutRow {
        final CheckBox check;
        final String name;

        LinearLayoutRow(ViewGroup row) {
            // Child 0 is the checkbox and child 2 a Button labelled with the friend's name. Child
            // 1 is not read.
            check = (CheckBox) row.getChildAt(0);
            name = ((Button) row.getChildAt(2)).getText().toString();
        }
    }

    private static List<Boolean> checks(BaseAdapter adapter) {
        List<Boolean> checks = new ArrayList<Boolean>();
        // A fresh view is built for every position, so the states come from the adapter's data
        // rather than from views that are on screen.
        for (int i = 0; i < adapter.getCount(); i++)
            checks.add(row(adapter, i).check.isChecked());
        return checks;
    }

    @Test
    public void loginFacebookSendsTheProfileToTheGame() throws Exception {
        signIn();
        JSONObject login = received("onLoginFacebook");
        // The login message carries the Facebook id as accountId, the session token, the profile
        // and the friend count (64 in the test data), and the avatar URL is built from the id.
        assertEquals(ME, login.getString("accountId"));
        assertEquals(SimpleFacebook.getInstance().getSession().getAccessToken(), login.getString("accessToken"));
        assertEquals("an@example.org", login.getString("emailAccount"));
        assertEquals("Nguyen Van An", login.getString("displayName"));
        assertEquals(64, login.getInt("numberFriends"));
        assertEquals("https://graph.facebook.com/" + ME + "/picture?type=small", login.getString("urlAvatar"));
        assertTrue(lastLaunched(AtxiLoginFacebookActivity.class).isFinishing());
    }

    @Test
    public void inviteFriendsWhenSignedInInvitesTheNextPage() throws Exception {
        signIn();
        invite(10);
        AtxiLoginFacebookActivity screen = lastLaunched(AtxiLoginFacebookActivity.class);
        AtxiLoginFacebookLayout form = ReflectionHelpers.getField(screen, "loginFacebookLayout");
        // The custom form is hidden because this invite uses the requests dialog.
        assertEquals(View.GONE, form.layout.getVisibility());
        // With 10 already invited, the page is friends 11 to 60, fifty ids.
        assertEquals(ids(11, 60), recipients(dialog()));

        click(dialog(), "Send");
        JSONObject invited = received("on_invite_facebook");
        assertEquals(ME, invited.getString("accountId"));
        // Sending moves both friendsFacebook and the account's invite position to 60, the end of
        // the page, and closes the screen.
        assertEquals(60, AtxiOnline.friendsFacebook);
        assertEquals(60, AtxiOnline.getInstance().getAccount().getPositionInvite());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void inviteFriendsSignsInFirstWhenSignedOut() throws Exception {
        initSdk();
        // Inviting while signed out signs in along the way, but only on_invite_facebook reaches
        // the game, never onLoginFacebook.
        invite(0);
        assertEquals(ids(1, 50), recipients(dialog()));
        click(dialog(), "Send");
        assertNotNull(received("on_invite_facebook"));
        assertNull(received("onLoginFacebook"));
    }

    @Test
    public void cancelInTheDialogSendsNothing() throws Exception {
        signIn();
        invite(0);
        // Cancel sends the game nothing and still closes the screen.
        click(dialog(), "Cancel");
        assertNull(received("on_invite_facebook"));
        assertTrue(lastLaunched(AtxiLoginFacebookActivity.class).isFinishing());
    }

    @Test
    public void pagingWindowEndsAtTheListAndRestartsPastIt() throws Exception {
        signIn();
        invite(40);
        // With 40 invited and 64 friends, the page is cut at the end of the list: 41 to 64, and
        // friendsFacebook becomes 64.
        assertEquals(ids(41, 64), recipients(dialog()));
        assertEquals(64, AtxiOnline.friendsFacebook);
        click(dialog(), "Cancel");

        invite(100);
        // A start of 100 lies past the list, so paging starts again at 1 with a full page of 50.
        assertEquals(ids(1, 50), recipients(dialog()));
        assertEquals(50, AtxiOnline.friendsFacebook);
        click(dialog(), "Cancel");

        // The shown-dialog count is taken before the call so the check below can show that no new
        // dialog opened.
        int shown = ShadowDialog.getShownDialogs().size();
        // A start of 64 equals the list size, so nobody is left to invite: no dialog appears, and
        // friendsFacebook goes from 50 back to 64.
        invite(64);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(64, AtxiOnline.friendsFacebook);
    }

    @Test
    public void customFormSelectsSearchesAndInvitesTheChecked() throws Exception {
        signIn();
        // With the flag true the custom form is shown instead of the dialog. Here it lists 20
        // friends, all checked at first.
        AtxiOnline.getInstance().inviteFacebook(game, 20, true);
        GameRun.pump();
        AtxiLoginFacebookLayout form = ReflectionHelpers.getField(lastLaunched(AtxiLoginFacebookActivity.class), "loginFacebookLayout");
        assertEquals(View.VISIBLE, form.layout.getVisibility());
        BaseAdapter grid = (BaseAdapter) form.gridInvite.getAdapter();
        assertEquals(Collections.nCopies(20, true), checks(grid));
        // The select-all checkbox sets every row, off on the first click and on again on the
        // second.
        form.chkAll.performClick();
        assertEquals(Collections.nCopies(20, false), checks(grid));
        form.chkAll.performClick();
        assertEquals(Collections.nCopies(20, true), checks(grid));

        // The search ignores case, so "LINH" finds both names that contain Linh. Clearing the text
        // brings back all 20 rows without pressing search again.
        form.txtSearch.setText("LINH");
        form.btnSearch.performClick();
        assertEquals(2, grid.getCount());
        assertEquals("Nguyen Linh", row(grid, 0).name);
        assertEquals("Tran Linh", row(grid, 1).name);
        form.txtSearch.setText("");
        assertEquals(20, grid.getCount());

        // Unchecking the first row leaves ids 2 to 20 for the dialog. Sending then sets the invite
        // position to 20.
        row(grid, 0).check.performClick();
        form.btnInvite.performClick();
        GameRun.pump();
        assertEquals(ids(2, 20), recipients(dialog()));
        click(dialog(), "Send");
        assertEquals(20, AtxiOnline.getInstance().getAccount().getPositionInvite());
    }

    @Test
    public void publishFacebookPostsTheStoryOrToastsTheError() throws Exception {
        initSdk();
        // A link unique to this run keeps the first post from matching one stored earlier.
        String link = "https://example.org/event/" + System.nanoTime();
        AtxiOnline.getInstance().publishFacebook(game, "msg", "Event", "caption", "text", "https://example.org/p.png", link);
        GameRun.pump();
        assertEquals("Share successful", ShadowToast.getTextOfLatestToast());
        assertTrue(lastLaunched(AtxiLoginFacebookActivity.class).isFinishing());
        // Request.data() holds the stored feed, and the newest post is the last one in it.
        JSONArray posts = Request.data().getJSONObject("me/feed").getJSONArray("data");
        JSONObject post = posts.getJSONObject(posts.length() - 1);
        assertEquals(link, post.getString("link"));
        assertEquals("Event", post.getString("name"));

        // Posting the same story again shows the duplicate error toast and adds nothing to the
        // feed.
        AtxiOnline.getInstance().publishFacebook(game, "msg", "Event", "caption", "text", "https://example.org/p.png", link);
        GameRun.pump();
        assertEquals("Duplicate status message", ShadowToast.getTextOfLatestToast());
        assertEquals(posts.length(), Request.data().getJSONObject("me/feed").getJSONArray("data").length());
    }

    @Test
    public void cocosInviteFacebookShowsTheRequestsDialog() throws Exception {
        signIn();
        // The Cocos-side invite opens the requests dialog with no preset recipients. Send closes
        // it.
        new CocosFunction().inviteFacebook();
        assertTrue(recipients(dialog()).isEmpty());
        click(dialog(), "Send");
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noNetworkToastsAndReportsTheFailure() throws Exception {
        // With no active network, the connectivity check fails before any Facebook request is
        // made.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        final List<String> results = new ArrayList<String>();
        AtxiOnline.getInstance().loginFacebook(game, (request, result, data) -> results.add(request + "," + result));
        GameRun.pump();
        assertEquals("Ba\u0323n vui lo\u0300ng ki\u00ea\u0309m tra la\u0323i k\u00ea\u0301t n\u00f4\u0301i Internet", ShadowToast.getTextOfLatestToast());
        // The callback gets request 1 with result 0 for a sign-in that could not start.
        assertEquals(Arrays.asList("1,0"), results);
        assertTrue(lastLaunched(AtxiLoginFacebookActivity.class).isFinishing());
    }

    private static void useData(String json) throws Exception {
        File data = File.createTempFile("facebook", ".json");
        Files.write(data.toPath(), json.getBytes("UTF-8"));
        // The path is set as a system property, so every later Facebook request in this run reads
        // the file just written.
        System.setProperty(Request.DATA_PROPERTY, data.getPath());
    }

    @Test
    public void refusedSignInClosesWithoutAMessage() throws Exception {
        signIn();
        // Clears the messages from the first sign-in so the check below sees only the second one.
        ShadowAndroidNDKHelper.received.clear();
        // With data that holds only an empty friend list, signing in again sends no
        // onLoginFacebook, yet the screen still closes.
        useData("{\"me/invitable_friends\": {\"data\": []}}");
        call("loginFacebook", "{}");
        assertNull(received("onLoginFacebook"));
        assertTrue(lastLaunched(AtxiLoginFacebookActivity.class).isFinishing());
    }

    @Test
    public void inviteFriendsReportsAndClosesWhenTheFriendListFails() throws Exception {
        // The data has a profile but no invitable_friends entry.
        useData("{\"me\": {\"id\": \"" + ME + "\", \"name\": \"An\", \"email\": \"an@example.org\"}}");
        initSdk();
        final List<String> results = new ArrayList<String>();
        AtxiOnline.getInstance().loginFacebook(game, (request, result, data) -> results.add(request + "," + result));
        GameRun.pump();
        // The four-argument overload is called directly, with 0 already invited and a page of 50
        // with the flag false. With no friend list to fetch, it reports request 18 with result 0
        // and closes the screen; the sign-in before it reported 1 with -1.
        AtxiOnline.getInstance().inviteFacebook(game, 0, 50, false);
        GameRun.pump();
        assertEquals(Arrays.asList("1,-1", "18,0"), results);
        assertTrue(lastLaunched(AtxiLoginFacebookActivity.class).isFinishing());
    }
}
