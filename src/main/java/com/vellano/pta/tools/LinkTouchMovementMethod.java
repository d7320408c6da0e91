/*
 * Handles taps on clickable spans in a TextView. A press on a link paints a gray background over
 * it and selects its text, and a release runs the link's click and clears the background spans in
 * its range. Touches that hit no link, and every action other than press or release, go to Touch
 * for scrolling. getInstance hands out one shared object for all text views.
 */
package com.vellano.pta.tools;

import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovementMethod extends LinkMovementMethod {

    /**
     * Created on the first getInstance call and then kept in this static field, so every caller
     * gets the same object.
     */
    private static LinkTouchMovementMethod instance;

    @Override
    public boolean onTouchEvent(TextView textView, Spannable stext, MotionEvent event) {
        int m = event.getAction();
        if (m != MotionEvent.ACTION_UP && m != MotionEvent.ACTION_DOWN) {
            return Touch.onTouchEvent(textView, stext, event);
        }
        // Converts view coordinates to layout coordinates, for example x 50 with left padding 10
        // and scrollX 5 gives 45.
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();
        x += textView.getScrollX();
        y += textView.getScrollY();
        Layout layout = textView.getLayout();
        // Maps the point to a character offset. The zero-width range below returns each clickable
        // span that covers that offset, and only the first one is used.
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        ClickableSpan[] link = stext.getSpans(offset, offset, ClickableSpan.class);
        if (link.length != 0) {
            if (m == MotionEvent.ACTION_UP)
            {
                link[0].onClick(textView);
                // The press spans over the link are removed on release.
                int start = stext.getSpanStart(link[0]);
                int end = stext.getSpanEnd(link[0]);
                for (BackgroundColorSpan backgroundColorSpan : stext.getSpans(start, end, BackgroundColorSpan.class)) {
                    stext.removeSpan(backgroundColorSpan);
                }
            } else if (m == MotionEvent.ACTION_DOWN) {
                BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.GRAY);
                int start = stext.getSpanStart(link[0]);
                int end = stext.getSpanEnd(link[0]);
                stext.setSpan(backgroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = stext.getSpanStart(link[0]);
                end = stext.getSpanEnd(link[0]);
                Selection.setSelection(stext, start, end);
            }
            // The event is consumed, so Touch never sees a press or release that lands on a link.
            return true;
        }
        // A touch outside any link clears the selection left by an earlier press on a link.
        Selection.removeSelection(stext);

        return Touch.onTouchEvent(textView, stext, event);
    }

    public static LinkTouchMovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkTouchMovementMethod();
        }
        return instance;
    }
}
