package com.vellano.pta.game_common;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.vellano.pta.tools.LogicTools;

public class WebViewSettings {

    public static void setting(WebSettings webSettings) {
        if(LogicTools.GetBoolT_1())
        {
            webSettings.setJavaScriptEnabled(true);//Enable Javascript, by default false.
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//Make the window.open function available, by default false.
            webSettings.setSupportMultipleWindows(false);//Open multiple windows, by default false.
        }

        if(LogicTools.GetBoolT_2())
        {
            webSettings.setSupportZoom(true);//Whether the WebView should support zooming using its on-screen zoom controls and gestures ,like double-taps ...,by default -> false.
            webSettings.setBuiltInZoomControls(true);//Set the WebView's built-in zoom controls enabled or disabled by default->false.
            webSettings.setDisplayZoomControls(false);//Set whether the WebView's on screen zoom controls must be displayed
            webSettings.setAllowFileAccess(true);
        }

        if(LogicTools.GetBoolT_3())
        {
            webSettings.setDomStorageEnabled(true);//support the HTML5 local storage. Default is false.
            webSettings.setGeolocationEnabled(true);
            webSettings.setLoadWithOverviewMode(true);//Set whether the WebView loads pages in overview mode, by default->false.
            webSettings.setUseWideViewPort(true);//Whether the WebView should enable support for the "viewport" HTML meta tag or should use a wide viewport when no viewport meta tag is present. The default is false.
            webSettings.setTextZoom(100);//Set text zoom of the page in percent. The default is 100.
        }

        if(LogicTools.GetBoolT_1()&&Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1)
            webSettings.setMediaPlaybackRequiresUserGesture(false);//Whether the WebView requires a user gesture to play media. The default is false (API level <= Jelly Bean MR1), and true for API level > Jelly Bean MR1.

        if(LogicTools.GetBoolT_1()&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
        {
            webSettings.setAllowFileAccessFromFileURLs(false);//Sets whether JavaScript running in the context of a file scheme URL should be allowed to access content from other file scheme URLs.
            webSettings.setAllowUniversalAccessFromFileURLs(false);//Sets whether JavaScript running in the context of a file scheme URL should be allowed to access content from any origin. This includes access to content from other file scheme URLs.
        }

        if(LogicTools.GetBoolT_1()&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            CookieManager.getInstance();//cookie;
        }

        if (LogicTools.GetBoolT_1()&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//MIXED_CONTENT_COMPATIBILITY_MODE, in which the WebView will allow a secure origin to load content from any other origin, even if that origin is insecure.
        }
    }

}
