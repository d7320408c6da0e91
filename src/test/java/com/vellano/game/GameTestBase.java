/*
 * Holds the setup shared by the game tests. Each test starts with the server running and reset and
 * with the app's static singletons cleared, then launch starts the app through its manifest's
 * launcher intent. The page's side is played by calling the JavaScript interfaces that the web
 * views registered, reached through Robolectric shadows. idle runs the main looper; await keeps
 * idling it while polling for work done on other threads.
 */
package com.vellano.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.mimerix.sbasdk.activitys.ActivityforFragments;
import com.mimerix.sbasdk.external.facebook.Fb;
import com.mimerix.sbasdk.external.google.Gp;
import com.mimerix.sbasdk.instrument.SbaSdk;
import com.mimerix.sbasdk.purcahse.PayPal.sbaOfficialPay;
import com.mimerix.sbasdk.support.AccountUserMgr;
import com.mimerix.sbasdk.support.IntentWorkUtils;
import com.mimerix.sbasdk.support.LoginBindTools;
import com.mimerix.sbasdk.support.LoginTools;
import com.mimerix.sbasdk.support.PayTools;
import com.mimerix.sbasdk.support.SbaBase;
import com.mimerix.utils.DialogTools;
import com.vellano.pta.core.JsToLocal;
import com.vellano.standin.StandInServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Starts the server stand-in and the app as its manifest names it; the page's part is played by
 * calling the JS interfaces.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Filled by launch and used by the helpers; null until a test launches or builds the activity.
     */
    protected GameActivity game;
    protected WebView gameWebView;

    @Before
    public void resetWorld() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // The app's singletons outlive a test under Robolectric: start each test afresh.
        for (Class<?> c : new Class<?>[] {SbaSdk.class, LoginTools.class, LoginBindTools.class, PayTools.class,
                SbaBase.class, IntentWorkUtils.class, AccountUserMgr.class, sbaOfficialPay.class,
                ActivityforFragments.class}) {
            // Each named static is set to null by reflection. A renamed field makes
            // getDeclaredField throw, which fails every test.
            setStatic(c, "mInstance");
        }
        setStatic(Fb.class, "mFb");
        setStatic(Gp.class, "mGp");
        setStatic(DialogTools.class, "loading");
    }

    private static void setStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Starts the manifest's launcher activity and waits until it loads the game page. */
    protected GameActivity launch() throws Exception {
        Activity app = null;
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        app = Robolectric.buildActivity(cls, launcher).setup().get();
        // The cast fails if the manifest's launcher is not GameActivity.
        game = (GameActivity) app;
        gameWebView = (WebView) game.findViewById(R.id.game_webview);
        // Returns only after StandInServer.url has loaded, so that field must hold the expected
        // URL before launch.
        await(() -> StandInServer.url.equals(shadowOf(gameWebView).getLastLoadedUrl()));
        return game;
    }

    /** The game page calling the native bridge. */
    protected String callNative(String json) {
        JsToLocal bridge = (JsToLocal) shadowOf(gameWebView).getJavascriptInterface("JsToLocal");
        // Calls the object registered as "JsToLocal" directly, on the test thread.
        return bridge.CallNative(json);
    }

    protected String lastJs() {
        String js = shadowOf(gameWebView).getLastEvaluatedJavascript();
        // Gives an empty string when no script has run, so callers can use contains without a null
        // check.
        return js == null ? "" : js;
    }

    /** Builds the activity that the given one started next, after checking its class. */
    protected <T extends Activity> T startNext(Activity from, Class<T> cls) {
        // Peeking waits without consuming; getNextStartedActivity then takes the intent off the
        // queue, so each started activity is built only once.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, next).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work done on worker threads. */
    protected static void await(BooleanSupplier condition) {
        // The deadline is ten seconds, with a 20 ms sleep between rounds. The condition is tested
        // after each idle and before the deadline check, so it can still pass on the last round.
        // An interrupt becomes a RuntimeException.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
