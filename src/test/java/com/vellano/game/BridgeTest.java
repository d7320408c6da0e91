/*
 * Drives the game page's native bridge with JSON commands after a full launch, and checks what
 * each call returns or changes in the activity. cmd sends a bare command, and tests that need
 * arguments build the JSON themselves for callNative. Values set on StandInServer before launch
 * shape what the app reads at start. idle and await let work posted to the main looper, or done on
 * worker threads, finish before each assertion.
 */
package com.vellano.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.TextView;
import android.widget.VideoView;

import com.mimerix.utils.BasicUtil;
import com.vellano.pta.tools.WebReloadSpan;
import com.vellano.standin.StandInServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.Map;

/** The game page's commands that JsToLocal answers itself, from GameActivity. */
public class BridgeTest extends GameTestBase {

    /**
     * Wraps the name as {"cmd":"..."} with no escaping, so a name must not contain quotes or
     * backslashes. The bridge's answer is returned unchanged.
     */
    private String cmd(String cmd) {
        return callNative("{\"cmd\":\"" + cmd + "\"}");
    }

    @Test
    public void versionsComeFromTheInstalledPackage() throws Exception {
        launch();
        assertEquals("1.0", cmd("getVersionName"));
        assertEquals("1", cmd("getVersionCode"));
    }

    @Test
    public void rootUrlIsTheDecryptedGameServer() throws Exception {
        launch();
        assertEquals(StandInServer.BASE, cmd("getRootUrl"));
    }

    @Test
    public void fixedValuesAndUnknownCommand() throws Exception {
        launch();
        assertEquals("100", cmd("getClientType"));
        assertEquals("0", cmd("getChannelId"));
        assertEquals("1012", cmd("getPackId"));
        assertEquals("preloadVedio", cmd("getVersionCmds"));
        // An unknown command answers with an empty string. Idling before the check lets any script
        // it might have posted run, so an empty lastJs shows that none was evaluated.
        assertEquals("", cmd("noSuchCommand"));
        idle();
        assertEquals("", lastJs());
        assertFalse(game.isFinishing());
    }

    @Test
    public void flagsAreThoseResurlGave() throws Exception {
        // Set before launch so the values are already on the server when the app starts.
        StandInServer.shenhe = "1";
        StandInServer.maintain = "1";
        StandInServer.maintainstr = "Back at noon";
        launch();
        assertEquals("1", cmd("getShenhe"));
        assertEquals("1", cmd("getMaintain"));
        assertEquals("Back at noon", cmd("getMaintainStr"));
    }

    @Test
    public void testIndexIsKeptAcrossARestart() throws Exception {
        launch();
        // Before any setTestIdx, the index reads "0".
        assertEquals("0", cmd("getTestIdx"));
        callNative("{\"cmd\":\"setTestIdx\",\"testIdx\":\"3\"}");
        // Idling lets the work posted by setTestIdx run before the activity is finished and a new
        // one is launched.
        idle();
        game.finish();
        launch();
        assertEquals("3", cmd("getTestIdx"));
    }

    @Test
    public void failedPageShowsReloadLinkThatReloadsAndReloadCommandHidesIt() throws Exception {
        launch();
        shadowOf(gameWebView).getWebViewClient().onReceivedError(gameWebView, mainFrameRequest(), null);
        TextView message = (TextView) game.findViewById(R.id.game_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        Spanned text = (Spanned) message.getText();
        WebReloadSpan link = text.getSpans(0, text.length(), WebReloadSpan.class)[0];
        TextPaint paint = new TextPaint();
        link.updateDrawState(paint);
        assertEquals(Color.RED, paint.getColor());
        assertTrue(paint.isUnderlineText());

        // The TextView has no Layout until it is measured and laid out. An exact width of 800 px
        // with an unspecified height gives it one in which to find the link.
        message.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        message.layout(0, 0, 800, message.getMeasuredHeight());
        Layout layout = message.getLayout();
        // One character past the span's start lies inside the link. y is one pixel above that
        // line's baseline, so the point falls on the text. The padding is added because Layout
        // coordinates start inside it.
        int offset = text.getSpanStart(link) + 1;
        float x = message.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset);
        float y = message.getTotalPaddingTop() + layout.getLineBaseline(layout.getLineForOffset(offset)) - 1;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point form a tap on the span, which must reload the web
        // view exactly once.
        message.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        message.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(1, shadowOf(gameWebView).getReloadInvocations());

        cmd("reload");
        idle();
        assertEquals(View.GONE, message.getVisibility());
    }

    @Test
    public void restartLoadsTheGameAgainAndExitFinishes() throws Exception {
        launch();
        // Loading another URL first means the await below succeeds only once restart loads the
        // game URL again.
        gameWebView.loadUrl("about:blank");
        cmd("restart");
        await(() -> StandInServer.url.equals(shadowOf(gameWebView).getLastLoadedUrl()));
        cmd("exitGame");
        idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void playVideoPlaysTheUrlThenThePreloadedFile() throws Exception {
        launch();
        String url = StandInServer.BASE + "/game/video.mp4";
        ShadowVideoView video = shadowOf((VideoView) game.findViewById(R.id.game_video));
        callNative("{\"cmd\":\"playVideo\",\"url\":\"" + url + "\"}");
        idle();
        assertEquals(url, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // The download runs off the main thread into the cache directory as "video_" plus the MD5
        // of the URL. Once that file exists, playVideo must use the file's URI rather than the
        // remote URL.
        callNative("{\"cmd\":\"preloadVedio\",\"url\":\"" + url + "\"}");
        idle();
        File cached = new File(game.getCacheDir(), "video_" + BasicUtil.md5(url));
        await(cached::exists);
        callNative("{\"cmd\":\"playVideo\",\"url\":\"" + url + "\"}");
        idle();
        assertEquals(Uri.fromFile(cached).toString(), video.getVideoURIString());
    }

    /**
     * Minimal request for onReceivedError: main frame, GET, not a redirect, no gesture and null
     * headers.
     */
    private static WebResourceRequest mainFrameRequest() {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(StandInServer.url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
