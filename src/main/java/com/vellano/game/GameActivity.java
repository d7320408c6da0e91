/*
 * Starts the game. onCreate sets up the WebView, its main-frame error handler and the JsToLocal
 * bridge, and hands the saved state to E249ukc3. loadGame then fetches the game server's reply on
 * a worker thread and loads the page it names on the UI thread. A failure at either step shows a
 * message with a reload link. The public methods for preferences, exit, restart, the loading bar
 * and videos serve objects holding the activity; JsToLocal receives it in its constructor.
 */
package com.vellano.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.mimerix.sbasdk.support.HTTPTools;
import com.mimerix.utils.BasicUtil;
import com.vellano.pta.core.E249ukc3;
import com.vellano.pta.core.JsToLocal;
import com.vellano.pta.game_common.JsBridge;
import com.vellano.pta.game_common.JsonMessage;
import com.vellano.pta.game_common.WebViewSettings;
import com.vellano.pta.tools.LinkTouchMovementMethod;
import com.vellano.pta.tools.WebReloadSpan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The game's host: a WebView with the JS interface "JsToLocal", loading the page the game server's
 * /account/resurl names.
 */
public class GameActivity extends Activity {
    private WebView webView;
    private VideoView videoView;
    private ProgressBar loadingBar;
    private TextView messageView;
    /**
     * Built once in onCreate and used by loadGame, which asks it for the account URL and hands it
     * the reply's flags.
     */
    private JsToLocal jsToLocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        webView = findViewById(R.id.game_webview);
        videoView = findViewById(R.id.game_video);
        loadingBar = findViewById(R.id.game_loading);
        messageView = findViewById(R.id.game_message);
        WebViewSettings.setting(webView.getSettings());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failed main-frame load shows the error message; a failing image or script
                // on a page that did load does not.
                if (request.isForMainFrame()) {
                    showMessage();
                }
            }
        });
        jsToLocal = new JsToLocal(this, getResources().getConfiguration().orientation);
        webView.addJavascriptInterface(jsToLocal, "JsToLocal");
        // E249ukc3 gets the restored bundle before loadGame starts; onSaveInstanceState fills it
        // through saveInstanceState.
        E249ukc3.instance.init(this, webView, savedInstanceState);
        loadGame();
    }

    /** Asks the game server for the game page and its flags, then loads the page. */
    private void loadGame() {
        // The URL is built on the main thread before the worker starts, and the request runs on
        // the worker, since Android forbids network calls on the main thread.
        final String accountUrl = jsToLocal.buildAccountUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JsonMessage param = new JsonMessage();
                    // JsonMessage swallows bad JSON, so a malformed reply gives an empty url
                    // rather than an exception; only an IOException from the request reaches the
                    // catch.
                    param.parse(new String(HTTPTools.doGet(accountUrl), "UTF-8"));
                    final String url = param.getString("url");
                    // The flags are handed over before the page load is posted, so they are set by
                    // the time the page starts.
                    jsToLocal.loadFlags(param, url);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(url);
                        }
                    });
                } catch (IOException e) {
                    JsBridge.log("game server: " + e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMessage();
                        }
                    });
                }
            }
        }).start();
    }

    /** Shows the load error with its reload link. */
    private void showMessage() {
        String msg = getString(R.string.load_error_msg);
        SpannableString text = new SpannableString(msg + getString(R.string.reload_link));
        // The reload link is the text after msg: for a 10-character message the span covers index
        // 10 to the end.
        text.setSpan(new WebReloadSpan(webView), msg.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.setText(text);
        messageView.setMovementMethod(LinkTouchMovementMethod.getInstance());
        messageView.setVisibility(View.VISIBLE);
    }

    public void hideMessage() {
        messageView.setVisibility(View.GONE);
    }

    /** Hides the loading bar; safe from any thread. */
    public void hideBar() {
        // Posting to the UI thread lets callers on other threads, such as WebView's JS interface
        // thread, hide the bar.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingBar.setVisibility(View.GONE);
            }
        });
    }

    public void putPref(String key, String value) {
        getSharedPreferences("game", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public String getPref(String key, String value) {
        return getSharedPreferences("game", Context.MODE_PRIVATE).getString(key, value);
    }

    public void Exit() {
        finish();
    }

    public void restartGame() {
        loadGame();
    }

    private File videoFile(String url) {
        // The name is the MD5 of the URL, so one URL always maps to the same cache file for
        // preloading and playing.
        return new File(getCacheDir(), "video_" + BasicUtil.md5(url));
    }

    /** Plays the video, from the cache when it was preloaded. */
    public void PlayVideo(String url) {
        File file = videoFile(url);
        videoView.setVisibility(View.VISIBLE);
        // The view hides again once playback completes.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.setVisibility(View.GONE);
            }
        });
        videoView.setVideoURI(file.exists() ? Uri.fromFile(file) : Uri.parse(url));
        videoView.start();
    }

    /** Preloads the video into the cache. */
    public void downloadFile(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The download goes to a .part file and is renamed only after a full write, so the
                // exists check in PlayVideo never finds a half-written video.
                File part = new File(getCacheDir(), videoFile(url).getName() + ".part");
                try (FileOutputStream out = new FileOutputStream(part)) {
                    out.write(HTTPTools.doGet(url));
                } catch (IOException e) {
                    JsBridge.log("preload " + url + ": " + e);
                    // On failure nothing is renamed, so PlayVideo keeps streaming from the URL.
                    return;
                }
                part.renameTo(videoFile(url));
            }
        }).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        E249ukc3.instance.dispatchLifecycle("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        E249ukc3.instance.dispatchLifecycle("onResume");
    }

    @Override
    protected void onPause() {
        // E249ukc3 hears of start and resume after the activity's own handling, and of pause and
        // stop before it.
        E249ukc3.instance.dispatchLifecycle("onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        E249ukc3.instance.dispatchLifecycle("onStop");
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        E249ukc3.instance.saveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is forwarded unfiltered to E249ukc3 after super has handled it.
        E249ukc3.instance.handleActivityResult(requestCode, resultCode, data);
    }
}
