/*
 * Runs the account flows from the game page's login and logout commands, through the login dialog,
 * and back to the page. boot launches the game and wraps the login listener so that each result
 * code is recorded before the app's own listener gets it. dialog sends a command and builds the
 * ActivityforFragments the game started, and the dialog's page is played through its "android"
 * interface. success reads the JSON of the page's onLoginSuccess call and checks that the dialog
 * closed. Codes accumulate across restarts within a test.
 */
package com.vellano.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.mimerix.sbasdk.activitys.ActivityforFragments;
import com.mimerix.sbasdk.fragments.sbaLoginFragment;
import com.mimerix.sbasdk.sbacallbacks.LoginListener;
import com.mimerix.sbasdk.support.LoginTools;
import com.mimerix.utils.SbaFileTools;
import com.mimerix.utils.StringConfigs;
import com.vellano.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Login, logout and switch account: the game's login and logout through the login dialog back to the page. */
public class LoginTest extends GameTestBase {
    /**
     * Result codes the tests feed to the dialog's onActivityResult.
     */
    private static final int OK = Activity.RESULT_OK, NO = Activity.RESULT_CANCELED;
    /**
     * Every code the listener received, in order. It is a copy-on-write list, so reads during
     * appends from another thread need no locking.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();

    private void boot() throws Exception {
        launch();
        // Read after launch, once the app has set its listener. The wrapper records the code and
        // then forwards it, so the app's handling is unchanged.
        LoginListener app = LoginTools.getInstance().mLoginListener;
        LoginTools.getInstance().mLoginListener = (c, u) -> {
            codes.add(c);
            app.onLoginResult(c, u);
        };
    }

    private void restart() throws Exception {
        // boot wraps the new activity's listener again without clearing codes.
        game.finish();
        boot();
    }

    private ActivityforFragments dialog(String cmd) {
        callNative("{\"cmd\":\"" + cmd + "\"}");
        return startNext(game, ActivityforFragments.class);
    }

    private static View view(Activity a, String name) {
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    private static void click(Activity a, String name) {
        // The view may appear only after the dialog's fragment changes, so the helper waits for
        // it.
        await(() -> view(a, name) != null);
        view(a, name).performClick();
    }

    private static sbaLoginFragment.jsInterface page(Activity a) {
        return (sbaLoginFragment.jsInterface) shadowOf((WebView) view(a, "webview_second")).getJavascriptInterface("android");
    }

    private static String b64(String s) {
        // NO_WRAP keeps the encoding free of a trailing newline.
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }

    private static Intent result(String... kv) {
        Intent i = new Intent();
        // Arguments alternate key and value; an odd count throws when the missing value is read.
        for (int j = 0; j < kv.length; j += 2) {
            i.putExtra(kv[j], kv[j + 1]);
        }
        return i;
    }

    private static void toast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting means a later wait for the same text needs a new toast.
        ShadowToast.reset();
    }

    /** Waits for the page's onLoginSuccess after listener code 0, checks it and the closed dialog, gives plat_uid. */
    private String success(Activity dialog, String boundAccount) throws Exception {
        await(() -> lastJs().contains("onLoginSuccess"));
        String js = lastJs();
        // Cuts from the first '{' to the last '}', so the call must carry a single object.
        JSONObject o = new JSONObject(js.substring(js.indexOf('{'), js.lastIndexOf('}') + 1));
        // The latest code must be 0 and the loading view gone. A null dialog, as in auto-login,
        // skips the finished check.
        assertEquals(0, (int) codes.get(codes.size() - 1));
        assertEquals(boundAccount, o.getString("isBindAccount"));
        assertEquals("0", o.getString("isBindEmail"));
        assertEquals(View.GONE, game.findViewById(R.id.game_loading).getVisibility());
        assertTrue(dialog == null || dialog.isFinishing());
        return o.getString("plat_uid");
    }

    private String guestUid() {
        // Guests use type "1" with the device id SbaFileTools stored.
        return StandInServer.uidOf("1", SbaFileTools.getString(game, StringConfigs.EG_SDK_DEVICEID));
    }

    @Test
    public void newUserRegistersLogsOutAndLogsInWithPassword() throws Exception {
        boot();
        ActivityforFragments d = dialog("login");
        page(d).reg("alice", b64("secret1"));
        String uid = success(d, "1");
        assertEquals(StandInServer.uidOf("0", "alice"), uid);
        d = dialog("logout");
        // logout reopens the dialog, calls onLoginOut on the page and gives code 3.
        assertTrue(lastJs().contains("onLoginOut"));
        assertEquals(3, (int) codes.get(codes.size() - 1));
        page(d).login("alice", b64("secret1"));
        assertEquals(uid, success(d, "1"));
    }

    /** The device id outlives the app's preferences in SbaFileTools' file. */
    @Test
    public void guestContinuesAndTheSameDeviceGetsTheSameGuestAgain() throws Exception {
        boot();
        ActivityforFragments d = dialog("login");
        page(d).loginguest();
        click(d, "btn_band_guest_tips_content_mu");
        String uid = success(d, "0");
        assertEquals(guestUid(), uid);
        d = dialog("logout");
        // Clearing these preferences must leave the guest uid unchanged.
        game.getSharedPreferences("sba_file_tools", 0).edit().clear().commit();
        page(d).loginguest();
        click(d, "btn_band_guest_tips_content_mu");
        assertEquals(uid, success(d, "0"));
    }

    @Test
    public void guestBoundSinceGetsTheGuestBoundDialog() throws Exception {
        boot();
        ActivityforFragments d = dialog("login");
        page(d).loginguest();
        // Binding goes from the guest tip to the Facebook bind button; the 64206 result carries
        // the Facebook user.
        click(d, "eg_new_login_bind_tip_relate_btn");
        click(d, "btn_bind_all_fb_bind_mu");
        d.onActivityResult(64206, OK, result("user_id", "fb-1", "access_token", "t", "name", "Fay"));
        String uid = success(d, "0");
        assertEquals(guestUid(), uid);
        // The bound Facebook identity maps to the guest's uid.
        assertEquals(uid, StandInServer.uidOf("2", "fb-1"));
        d = dialog("logout");
        page(d).loginguest();
        // A second guest login shows this alert instead of logging in, so no code follows the 3.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "This guest account is bound now; log in with the bound account"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(List.of(0, 3), codes);
    }

    @Test
    public void googleSignInLogsInWithType4() throws Exception {
        boot();
        ActivityforFragments d = dialog("login");
        page(d).loginGoogle();
        // The result below must use the same request code, 9002, that loginGoogle started with.
        assertEquals(9002, shadowOf(d).getNextStartedActivityForResult().requestCode);
        d.onActivityResult(9002, OK, result("id", "g-1", "name", "Gail", "id_token", "tok"));
        String uid = success(d, "0");
        assertEquals(StandInServer.uidOf("4", "g-1"), uid);
        // The server keeps the display name under type "4" among the uid's binds.
        assertEquals("Gail", StandInServer.bindsOf(uid).get("4"));
    }

    @Test
    public void facebookLoginLogsInWithType2() throws Exception {
        boot();
        ActivityforFragments d = dialog("login");
        page(d).loginfb();
        assertEquals(64206, shadowOf(d).getNextStartedActivityForResult().requestCode);
        d.onActivityResult(64206, OK, result("user_id", "fb-2", "access_token", "t", "name", "Finn"));
        String uid = success(d, "0");
        assertEquals(StandInServer.uidOf("2", "fb-2"), uid);
        assertEquals("Finn", StandInServer.bindsOf(uid).get("2"));
    }

    @Test
    public void autoLoginLogsTheRememberedAccountOrGuestInWithoutTheDialog() throws Exception {
        boot();
        ActivityforFragments d = dialog("login");
        page(d).reg("carl", b64("secret1"));
        success(d, "1");
        d = dialog("logout");
        page(d).login("carl", b64("secret1"));
        String uid = success(d, "1");
        // After a restart, login uses the remembered account: success with no dialog and no
        // activity started.
        restart();
        callNative("{\"cmd\":\"login\"}");
        assertEquals(uid, success(null, "1"));
        assertNull(shadowOf(game).getNextStartedActivity());
        d = dialog("logout");
        page(d).loginguest();
        click(d, "btn_band_guest_tips_content_mu");
        String guest = success(d, "0");
        restart();
        callNative("{\"cmd\":\"login\"}");
        assertEquals(guest, success(null, "0"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /** A remembered account the server no longer knows, and a Facebook login, are not logged in silently. */
    @Test
    public void failedOrThirdPartyAutoLoginOpensTheDialog() throws Exception {
        boot();
        ActivityforFragments d = dialog("login");
        page(d).reg("dora", b64("secret1"));
        success(d, "1");
        // Resetting forgets the account, so the login after the restart must open the dialog.
        StandInServer.reset();
        restart();
        d = dialog("login");
        page(d).loginfb();
        d.onActivityResult(64206, OK, result("user_id", "fb-3", "access_token", "t", "name", "Fred"));
        success(d, "0");
        // A remembered Facebook login also opens the dialog; dialog asserts that
        // ActivityforFragments was started.
        restart();
        dialog("login");
    }

    @Test
    public void backPressInTheDialogCancels() throws Exception {
        boot();
        ActivityforFragments d = dialog("login");
        // Back cancels with code 1 and runs no script on the game page.
        d.onBackPressed();
        assertTrue(d.isFinishing());
        assertEquals(List.of(1), codes);
        assertEquals("", lastJs());
    }

    @Test
    public void accountErrorsEndInTheirToasts() throws Exception {
        boot();
        ActivityforFragments d = dialog("login");
        page(d).login("erin", b64("secret1"));
        toast("Account does not exist");
        // Empty fields give their own toast before any account check.
        page(d).login("", b64(""));
        toast("Please fill in every field");
        page(d).reg("erin", b64("secret1"));
        success(d, "1");
        d = dialog("logout");
        page(d).login("erin", b64("wrong12"));
        toast("Wrong password");
        // Only the successful register and the logout reach the listener; the dialog stays open
        // after the errors.
        page(d).reg("erin", b64("other12"));
        toast("Account name is taken");
        assertFalse(d.isFinishing());
        assertEquals(List.of(0, 3), codes);
    }

    /** A cancelled sign-in keeps the dialog; a failed fast login shows the server's state and the dialog again. */
    @Test
    public void unfinishedOrFailedThirdPartyLoginShowsItsToast() throws Exception {
        boot();
        ActivityforFragments d = dialog("login");
        page(d).loginGoogle();
        // A cancelled sign-in shows the failure toast and keeps the dialog open. A Google result
        // with an empty id gives the fill-in toast.
        d.onActivityResult(9002, NO, null);
        toast("Login failed, please try again");
        page(d).loginfb();
        d.onActivityResult(64206, NO, null);
        toast("Login failed, please try again");
        page(d).loginGoogle();
        d.onActivityResult(9002, OK, result("id", "", "name", "Gil"));
        toast("Please fill in every field");
        // The game then starts the dialog again, and the listener never receives a code.
        startNext(game, ActivityforFragments.class);
        assertTrue(codes.isEmpty());
    }
}
