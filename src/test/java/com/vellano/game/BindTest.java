/*
 * Drives the SDK's bind screens end to end under Robolectric against StandInServer. Each test logs
 * in as a guest or an account through the login dialog's JS interface, sends a game command with
 * callNative and takes the ActivityforFragments it starts. It then clicks views found by resource
 * name and checks toasts, row text, the last JS sent to the game, the server's records and the
 * stored bind times. Renaming a resource or bridge breaks these tests without a compile error.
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
import android.widget.EditText;
import android.widget.TextView;

import com.mimerix.sbasdk.activitys.ActivityforFragments;
import com.mimerix.sbasdk.fragments.EmailBindFragment;
import com.mimerix.sbasdk.fragments.sbaLoginFragment;
import com.mimerix.sbasdk.support.LoginTools;
import com.mimerix.utils.PerfenceTools;
import com.vellano.standin.StandInServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Account binding as the game opens it: all binds, own account, Facebook, Google, removal and email. */
public class BindTest extends GameTestBase {
    /**
     * Resource names read most often: the Facebook, Google and account row texts, the Facebook
     * remove button and the guest tips button.
     */
    private static final String FB = "tv_bind_all_fb_tv_mu", FB_RM = "btn__bind_all_fb_remove_bind_btn_lianshu",
            GP = "tv_bind_all_google_tv_guge", EG = "eg_new_bind_all_eg_tv", TIPS = "btn_band_guest_tips_content_mu";

    /**
     * Resolves ids by name through getIdentifier, as ResUtils does, so the test needs no R field
     * for SDK views.
     */
    private static View v(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private static void click(Activity a, String id) {
        v(a, id).performClick();
        idle();
    }

    private static String text(Activity a, String id) {
        return ((TextView) v(a, id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String uid() {
        return LoginTools.getInstance().getUserInfo().cp_uid;
    }

    private ActivityforFragments loginDialog() throws Exception {
        launch();
        callNative("{\"cmd\":\"login\"}");
        return startNext(game, ActivityforFragments.class);
    }

    private static sbaLoginFragment.jsInterface js(Activity a) {
        // The login page's bridge is registered as android on webview_second; calling it directly
        // skips the HTML page.
        return (sbaLoginFragment.jsInterface) shadowOf((WebView) v(a, "webview_second")).getJavascriptInterface("android");
    }

    private ActivityforFragments guestTips() throws Exception {
        ActivityforFragments a = loginDialog();
        js(a).loginguest();
        // The tips view appears only later, so the test polls for it instead of asserting at once.
        await(() -> v(a, TIPS) != null);
        return a;
    }

    private void guest() throws Exception {
        click(guestTips(), TIPS);
        await(() -> lastJs().contains("onLoginSuccess"));
    }

    private void account(String name) throws Exception {
        // The password goes in Base64, as the reg bridge method takes it; success shows as
        // onLoginSuccess sent to the game.
        js(loginDialog()).reg(name, Base64.encodeToString("secret1".getBytes(), Base64.NO_WRAP));
        await(() -> lastJs().contains("onLoginSuccess"));
    }

    private ActivityforFragments open(String cmd, String type) {
        // As these tests use it, type 1 opens the list of all binds, 2 the own-account form and 3
        // the email page.
        callNative("{\"cmd\":\"" + cmd + "\",\"type\":\"" + type + "\"}");
        return startNext(game, ActivityforFragments.class);
    }

    private ActivityforFragments rows(String account) {
        ActivityforFragments a = open("doBindAccount", "1");
        // Waiting for the account row to show the name makes sure the server's bind info has
        // arrived before other rows are read.
        await(() -> text(a, EG).equals("Account: " + account));
        return a;
    }

    private static void signIn(ActivityforFragments a, String button, int code, String... extras) {
        click(a, button);
        // The started sign-in activity is taken and dropped, and its result is delivered by hand
        // with the given request code, the extras read as key and value pairs: id, g1, name, Gina
        // put id=g1 and name=Gina.
        shadowOf(a).getNextStartedActivity();
        Intent data = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            data.putExtra(extras[i], extras[i + 1]);
        }
        a.onActivityResult(code, Activity.RESULT_OK, data);
    }

    private static void fb(ActivityforFragments a, String id, String name) {
        signIn(a, "btn_bind_all_fb_bind_mu", 64206, "user_id", id, "access_token", "t" + id, "name", name);
    }

    private static EmailBindFragment.jsInterface mail(Activity a) {
        return (EmailBindFragment.jsInterface) shadowOf((WebView) v(a, "webview_band_email")).getJavascriptInterface("android");
    }

    private static void fill(Activity a, String account, String pwd) {
        ((EditText) v(a, "edit_band_user_banding_reg_mu")).setText(account);
        ((EditText) v(a, "edit_reg_banding_input_pwd_et_edit")).setText(pwd);
        click(a, "btn_reg_or_banding_btn_go_band_mu");
    }

    private static void hourAgo(Activity a, int type) {
        // Backdates that type's bind time, in the file PerfenceTools uses, to 3601 seconds ago,
        // one second past an hour.
        a.getSharedPreferences("sba_bind_times", 0).edit()
                .putLong("bind_" + type, System.currentTimeMillis() / 1000 - 3601).commit();
    }

    private static boolean savedNow(Activity a, int type) {
        // True when the saved time is under 10 seconds old: saved at 995 with the clock at 1000
        // gives 5, so true; a type never saved reads 0 and fails.
        return System.currentTimeMillis() / 1000 - PerfenceTools.getBindTime(a, type) < 10;
    }

    /** A non-visitor's rows come from the server's bind info, the game gets onBindAccount, back finishes. */
    @Test
    public void bindAllShowsServerRowsAndBackFinishes() throws Exception {
        account("alice1");
        ActivityforFragments a = rows("alice1");
        assertEquals("Google: not bound", text(a, GP));
        // For an account user the own-account bind button is hidden, and with no Facebook bind so
        // is its remove button.
        assertEquals(View.GONE, v(a, "btn_bind_user_account_bind_mu").getVisibility());
        assertEquals(View.GONE, v(a, FB_RM).getVisibility());
        // Opening the list also sends onBindAccount with the user's uid and whether an account and
        // an email are bound.
        assertTrue(lastJs().contains("\"cmd\":\"onBindAccount\"") && lastJs().contains("\"plat_uid\":\"" + uid() + "\"")
                && lastJs().contains("\"isBindAccount\":\"1\"") && lastJs().contains("\"isBindEmail\":\"0\""));
        click(a, "imgbtn_band_all_back_btn_mu");
        assertTrue(a.isFinishing());
    }

    /** A guest reaching binds from the login tips sees every row unbound; back and close lead back. */
    @Test
    public void guestBindAllFromTipsGoesBackToTips() throws Exception {
        ActivityforFragments a = guestTips();
        // The tips screen's relate button opens the bind list in the same activity, every row
        // unbound for a fresh guest.
        click(a, "eg_new_login_bind_tip_relate_btn");
        assertEquals("Account: not bound", text(a, EG));
        assertEquals("Facebook: not bound", text(a, FB));
        click(a, "btn_bind_user_account_bind_mu");
        click(a, "btn_close_btn_band_mu");
        assertEquals("Google: not bound", text(a, GP));
        click(a, "imgbtn_band_all_back_btn_mu");
        // Back returns to the tips screen instead of finishing the activity.
        assertTrue(v(a, TIPS) != null && !a.isFinishing());
    }

    @Test
    public void guestBindsOwnAccountAndIsLoggedInAsIt() throws Exception {
        guest();
        String uid = uid();
        ActivityforFragments a = open("doBindAccount", "2");
        click(a, "btn_reg_or_mu_banding_btn_go_banding_select");
        fill(a, "bob_1", "secret2");
        await(a::isFinishing);
        idle();
        assertEquals("Bound successfully", toast());
        // uidOf with type 0 shows the server tied bob_1 to the guest's existing uid rather than a
        // new one.
        assertEquals(uid, StandInServer.uidOf("0", "bob_1"));
        assertEquals("0", LoginTools.getInstance().getUserInfo().thirdAccountType);
        assertTrue(lastJs().contains("\"cmd\":\"onBindAccount\"") && lastJs().contains("\"isBindAccount\":\"1\"")
                && lastJs().contains(uid));
    }

    @Test
    public void ownAccountRulesAndAgreementRefuseThenCloseFinishes() throws Exception {
        guest();
        ActivityforFragments a = open("doBindAccount", "2");
        // Each case trips one check in turn: empty account, a name under 4 characters, empty
        // password, a password with a space, and last a valid pair refused because the agreement
        // is never accepted.
        String[][] cases = {{"", "secret2", "Please enter an account"}, {"ab", "secret2", "Account: 4 to 20 letters, digits or _"},
                {"bob_1", "", "Please enter a password"}, {"bob_1", "12 45678", "Password: 6 to 20 characters, no spaces"},
                {"bob_1", "secret2", "Please accept the user agreement first"}};
        for (String[] c : cases) {
            fill(a, c[0], c[1]);
            assertEquals(c[2], toast());
        }
        assertNull(StandInServer.uidOf("0", "bob_1"));
        click(a, "btn_close_btn_band_mu");
        assertTrue(a.isFinishing());
    }

    @Test
    public void visitorBindsFacebookAndLogsInWithIt() throws Exception {
        guest();
        String uid = uid();
        ActivityforFragments a = open("doBindAccount", "1");
        assertEquals("Facebook: not bound", text(a, FB));
        fb(a, "fb1", "Fay");
        await(a::isFinishing);
        // Facebook binds are type 2 at the server and in the bind times, as Google binds are type
        // 4 below.
        assertEquals(uid, StandInServer.uidOf("2", "fb1"));
        assertTrue(savedNow(a, 2));
        assertEquals("fb1", LoginTools.getInstance().getUserInfo().thirdUid);
    }

    @Test
    public void accountUserBindsGoogleAndSeesRefreshedRows() throws Exception {
        account("carol1");
        ActivityforFragments a = rows("carol1");
        signIn(a, "btn_bind_all_google_bind_guge", 9002, "id", "g1", "name", "Gina", "id_token", "tok");
        await(() -> text(a, GP).equals("Google: bound"));
        assertEquals(View.VISIBLE, v(a, "eg_new_bind_all_gp_remove_bind_btn").getVisibility());
        assertEquals(View.GONE, v(a, "btn_bind_all_google_bind_guge").getVisibility());
        assertEquals("Bound successfully", toast());
        assertEquals("Gina", StandInServer.bindsOf(uid()).get("4"));
        // An account user stays on the list after binding, whereas a guest's bind screen finishes.
        assertTrue(savedNow(a, 4) && !a.isFinishing());
    }

    @Test
    public void removingABindAnHourOldRefreshesRows() throws Exception {
        account("dave1");
        ActivityforFragments a = rows("dave1");
        fb(a, "fb2", "Dan");
        await(() -> text(a, FB).equals("Facebook: bound") && v(a, FB_RM).getVisibility() == View.VISIBLE);
        // The bind saved a moment ago is backdated past the hour so the remove click goes through.
        hourAgo(a, 2);
        click(a, FB_RM);
        await(() -> text(a, FB).equals("Facebook: not bound") && v(a, FB_RM).getVisibility() == View.GONE);
        assertEquals("Bind removed", toast());
        assertFalse(StandInServer.bindsOf(uid()).containsKey("2"));
    }

    /** A guest's Facebook bind is refused removal within the hour, then by the server (2029). */
    @Test
    public void removalRefusedWithinTheHourAndWhenItIsTheOnlyWayIn() throws Exception {
        guest();
        ActivityforFragments a = open("doBindAccount", "1");
        fb(a, "fb3", "Eve");
        await(a::isFinishing);
        ActivityforFragments b = open("doBindAccount", "1");
        await(() -> text(b, FB).equals("Facebook: bound"));
        click(b, FB_RM);
        // This click comes seconds after the bind, so it is refused with a toast.
        assertEquals("A bind can be removed only an hour after it was made", toast());
        hourAgo(b, 2);
        click(b, FB_RM);
        String tips = "This is the account's only way to log in, so it cannot be removed";
        // Past the hour the request proceeds, and the refusal for the only way to log in arrives
        // later as a dialog, so the test polls for it.
        await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && tips.equals(String.valueOf(shadowOf(d).getMessage()));
        });
        assertEquals("Eve", StandInServer.bindsOf(uid()).get("2"));
    }

    @Test
    public void bindEmailFromItsPage() throws Exception {
        account("erin1");
        ActivityforFragments a = open("doBindAccount", "3");
        assertTrue(shadowOf((WebView) v(a, "webview_band_email")).getLastLoadedUrl().startsWith("file:///android_asset/web/bindEmail.html"));
        // The spaces around the address are trimmed, as the stored value shows.
        mail(a).bindemail(" erin@x.io ");
        await(a::isFinishing);
        idle();
        assertEquals("Email bound", toast());
        assertEquals("erin@x.io", StandInServer.emailOf(uid()));
        assertTrue(lastJs().contains("\"cmd\":\"onBindAccount\"") && lastJs().contains("\"isBindEmail\":\"1\""));
    }

    @Test
    public void badEmailsEndInTheirToasts() throws Exception {
        account("erin1");
        ActivityforFragments a = open("doBindAccount", "3");
        // Blank input counts as empty, and erin@x fails the format check because no dot follows
        // the part after the @.
        mail(a).bindemail("  ");
        idle();
        assertEquals("Please enter an email address", toast());
        mail(a).bindemail("erin@x");
        idle();
        assertEquals("Invalid email address", toast());
        assertNull(StandInServer.emailOf(uid()));
        assertFalse(a.isFinishing());
    }

    /** bindAccountNotify: closing the email page (code 1) sends nothing, a bound email or account (code 0) sends bindSuccess. */
    @Test
    public void bindAccountNotifySendsBindSuccessOnCodeZero() throws Exception {
        guest();
        ActivityforFragments a = open("bindAccountNotify", "3");
        mail(a).close();
        idle();
        // Closing sends nothing new, so the last JS is still the guest's onLoginSuccess.
        assertTrue(a.isFinishing() && lastJs().contains("onLoginSuccess"));
        ActivityforFragments m = open("bindAccountNotify", "3");
        mail(m).bindemail("rowan.e@mailbox.test");
        await(m::isFinishing);
        idle();
        // Under bindAccountNotify the last JS after a bound email is exactly bindSuccess.
        assertEquals("javascript:jsBridge.callJs('{\"cmd\":\"bindSuccess\"}')", lastJs());
        ActivityforFragments b = open("bindAccountNotify", "2");
        click(b, "btn_reg_or_mu_banding_btn_go_banding_select");
        fill(b, "finn_1", "secret3");
        await(b::isFinishing);
        idle();
        assertEquals("javascript:jsBridge.callJs('{\"cmd\":\"bindSuccess\"}')", lastJs());
    }
}
