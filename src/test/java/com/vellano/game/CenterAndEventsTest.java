/*
 * Covers the user centre, role reporting, analytics events, install and open tracking, sharing,
 * and the game activity's lifecycle. login plays the login page's part through its JavaScript
 * interface and waits for the game page's success callback. openCenter asks the bridge for the
 * centre and builds the activity it started. start builds GameActivity directly and returns its
 * controller, for tests that drive lifecycle steps or save state. Analytics calls are checked
 * through the ShadowLog lines recorded under FbEvents and AppsFlyer.
 */
package com.vellano.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.common.api.GoogleApiClient;
import com.mimerix.sbasdk.activitys.ActivityforFragments;
import com.mimerix.sbasdk.activitys.PersonalCenterActivity;
import com.mimerix.sbasdk.external.google.Gp;
import com.mimerix.sbasdk.fragments.sbaLoginFragment;
import com.mimerix.sbasdk.support.HTTPTools;
import com.mimerix.utils.Contents;
import com.vellano.pta.common.Tools;
import com.vellano.standin.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Set;

/** User centre, role, analytics events, install/open tracking and the game activity's lifecycle. */
public class CenterAndEventsTest extends GameTestBase {
    /**
     * The centre built by the latest openCenter call; null before the first one.
     */
    private PersonalCenterActivity center;

    /**
     * Registers a new account through the login dialog's page, then returns the uid the server
     * gives type "0" with that name.
     */
    private String login() {
        callNative("{\"cmd\":\"login\"}");
        WebView page = startNext(game, ActivityforFragments.class).findViewById(id("webview_second"));
        ((sbaLoginFragment.jsInterface) shadowOf(page).getJavascriptInterface("android"))
                .reg("player1", Base64.encodeToString("secret1".getBytes(), 0));
        await(() -> lastJs().contains("onLoginSuccess"));
        return StandInServer.uidOf("0", "player1");
    }

    private WebView openCenter() {
        callNative("{\"cmd\":\"doOpenCenter\"}");
        center = startNext(game, PersonalCenterActivity.class);
        return center.findViewById(id("webview_personal_center_mu"));
    }

    /**
     * Unlike launch, builds GameActivity by class and keeps the controller. It still fills game
     * and gameWebView so the base helpers work.
     */
    private ActivityController<GameActivity> start() {
        ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).setup();
        game = c.get();
        gameWebView = game.findViewById(R.id.game_webview);
        await(() -> StandInServer.url.equals(shadowOf(gameWebView).getLastLoadedUrl()));
        return c;
    }

    /**
     * Resolves a view id by name at run time; getIdentifier gives 0 when the name is unknown.
     */
    private int id(String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    /**
     * Messages under the tag, in logging order; Stream.toList needs Java 16 or later.
     */
    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).toList();
    }

    /**
     * Saves instance state into a fresh Bundle and reads "fb_pending_action", which the feed test
     * expects to be FEED during a share and NONE after its result.
     */
    private static String saved(ActivityController<?> c) {
        Bundle b = new Bundle();
        c.saveInstanceState(b);
        return b.getString("fb_pending_action");
    }

    @Test
    public void centreClosesWithoutUserElseShowsItsPages() throws Exception {
        launch();
        openCenter();
        // With no user logged in, the centre finishes at once.
        assertTrue(center.isFinishing());
        login();
        WebView web = openCenter();
        String url = shadowOf(web).getLastLoadedUrl();
        Uri u = Uri.parse(url);
        assertTrue(url.startsWith(Contents.CENTER_HOST_USER_CENTER_URL + "?"));
        // The centre URL must carry exactly these six parameters, and fetching it must give a page
        // that names the player.
        assertEquals(Set.of("app_id", "lang", "is_center", "uid", "token", "displayName"), u.getQueryParameterNames());
        assertEquals("yes", u.getQueryParameter("is_center"));
        assertTrue(new String(HTTPTools.doGet(url), "UTF-8").contains("<h1>player1</h1>"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        View header = center.findViewById(id("rela_personal_center_header_mu"));
        String profile = StandInServer.BASE + "/sdk/center/profile.html";
        // On the profile page the header shows and Back stays in the centre; on the centre's own
        // URL the header is hidden and Back finishes it.
        client.onPageStarted(web, profile, null);
        client.onPageFinished(web, profile);
        assertEquals(View.VISIBLE, header.getVisibility());
        center.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertFalse(center.isFinishing());
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        assertEquals(View.GONE, header.getVisibility());
        center.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(center.isFinishing());
    }

    /** Robolectric has no WebView provider: a proxy parses the chooser result as Android does. */
    @Test
    public void fileChosenReachesThePage() throws Exception {
        launch();
        login();
        WebView web = openCenter();
        // A one-element array holds the callback's value, because a lambda can only write through
        // an effectively final reference.
        Uri[][] got = new Uri[1][];
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> got[0] = v,
                new WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return null; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
                }));
        // The chooser result is parsed through WebViewFactory's static provider, so a proxy for
        // both the provider and its Statics takes its place. Calls without arguments return the
        // proxy itself. A call whose first argument equals RESULT_OK returns the intent's data as
        // a one-element array, and any other call returns null.
        Class<?> factory = Class.forName("android.webkit.WebViewFactory");
        Field provider = factory.getDeclaredField("sProviderInstance");
        provider.setAccessible(true);
        provider.set(null, Proxy.newProxyInstance(factory.getClassLoader(), new Class<?>[] {Class.forName(
                "android.webkit.WebViewFactoryProvider"), Class.forName("android.webkit.WebViewFactoryProvider$Statics")},
                (o, m, a) -> a == null ? o : a[0].equals(Activity.RESULT_OK) ? new Uri[] {((Intent) a[1]).getData()} : null));
        Uri file = Uri.parse("content://media/7");
        shadowOf(center).receiveResult(shadowOf(center).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(file));
        // Resets the static so later tests do not see the proxy.
        provider.set(null, null);
        assertArrayEquals(new Uri[] {file}, got[0]);
    }

    @Test
    public void enterGameReportsRole() throws Exception {
        launch();
        String uid = login();
        callNative("{\"cmd\":\"onEnterGame\",\"roleId\":\"r7\",\"roleName\":\"Hero\",\"zoneId\":\"s3\",\"roleLvl\":15}");
        await(() -> !StandInServer.roleOf(uid).isEmpty());
        // roleLvl is sent as a number but stored beside the string ids. The check relies on the
        // map's toString order.
        assertEquals("{role_id=r7, server_id=s3, role_name=Hero, role_level=15}", StandInServer.roleOf(uid).toString());
    }

    @Test
    public void eventsReachFbAndAppsFlyer() throws Exception {
        launch();
        // Clearing first leaves only the lines from the calls below.
        ShadowLog.clear();
        callNative("{\"cmd\":\"onRoleLvlUp\",\"level\":12}");
        callNative("{\"cmd\":\"onTutorial\"}");
        // market picks the channel: FB logs only to Facebook, AF only to AppsFlyer, and XX to
        // neither. A recharge reaches both, with goods_name filling AppsFlyer's content id and
        // type.
        callNative("{\"cmd\":\"onCustomEvent\",\"event\":\"boss\",\"market\":\"FB\"}");
        callNative("{\"cmd\":\"onCustomEvent\",\"event\":\"stage\",\"market\":\"AF\"}");
        callNative("{\"cmd\":\"onCustomEvent\",\"event\":\"other\",\"market\":\"XX\"}");
        callNative("{\"cmd\":\"onRechargeSuccess\",\"cost\":4.99,\"currency\":\"EUR\",\"goods_name\":\"Gold Pack\"}");
        assertEquals(List.of("logEvent name=fb_mobile_level_achieved params=fb_level=12",
                "logEvent name=fb_mobile_tutorial_completion params=", "logEvent name=boss params=",
                "logPurchase amount=4.99 currency=EUR"), log("FbEvents"));
        assertEquals(List.of("trackEvent name=stage values={}", "trackEvent name=purchase values={af_content_id=Gold Pack,"
                + " af_content_type=Gold Pack, af_currency=EUR, af_revenue=4.99}"), log("AppsFlyer"));
    }

    @Test
    public void feedSharesAndResultReachesFb() throws Exception {
        ActivityController<GameActivity> c = start();
        callNative("{\"cmd\":\"doFeed\",\"url\":\"https://game.example/s\"}");
        // doFeed starts an activity for result, with the share URL as its "url" extra.
        assertEquals("https://game.example/s", shadowOf(game).getNextStartedActivityForResult().intent.getStringExtra("url"));
        assertEquals("FEED", saved(c));
        // A result for request code 64207 with a post id ends the pending share.
        game.onActivityResult(64207, Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
        assertEquals("NONE", saved(c));
    }

    @Test
    public void installOnceOpenEveryStart() throws Exception {
        launch();
        // A second start in the same test: App Installs is logged once, Firstopen at each start,
        // and AppsFlyer tracking starts once.
        start();
        assertEquals(List.of("logEvent name=App Installs params=", "logEvent name=Firstopen params=", "logEvent name=Firstopen params="),
                log("FbEvents").stream().filter(m -> m.startsWith("logEvent")).toList());
        assertEquals(List.of("startTracking devKey=" + Tools.AF_DEV_KEY(), "trackEvent name=App Installs values={}",
                "trackEvent name=Firstopen values={}", "trackEvent name=Firstopen values={}"), log("AppsFlyer"));
    }

    @Test
    public void lifecycleReachesFbAndGp() throws Exception {
        ActivityController<GameActivity> c = start();
        // The Google API client is read from Gp's private field by reflection to see its
        // connection state.
        Field f = Gp.class.getDeclaredField("client");
        f.setAccessible(true);
        GoogleApiClient g = (GoogleApiClient) f.get(Gp.getInstance());
        assertTrue(g.isConnected());
        c.pause().stop();
        assertFalse(g.isConnected());
        c.restart().resume();
        assertTrue(g.isConnected());
        // endsWith("activateApp") also matches deactivateApp, so both kinds are kept in their
        // order.
        assertEquals(List.of("activateApp", "deactivateApp", "activateApp"),
                log("FbEvents").stream().filter(m -> m.endsWith("activateApp")).toList());
    }
}
