/*
 * A clickable text span, drawn red and underlined, that stops the current load of its WebView and
 * reloads the page when tapped.
 */
package com.vellano.pta.tools;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;

public class WebReloadSpan extends ClickableSpan {

    private WebView webView;

    public WebReloadSpan(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Runs first, so the red color and underline set below replace the defaults it applies.
        super.updateDrawState(ds);
        ds.setColor(Color.RED);
        ds.setUnderlineText(true);
    }

    @Override
    public void onClick(View v) {
        webView.stopLoading();
        webView.reload();
    }
}
