// Stand-in for the Facebook SDK's AppEventsLogger: writes each event as one log line under tag "FbEvents".
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.TreeSet;

public class AppEventsLogger {
    private static final String TAG = "FbEvents";

    private AppEventsLogger() {}

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String name) {
        logEvent(name, null);
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                if (sb.length() > 0) sb.append(',');
                sb.append(key).append('=').append(params.get(key));
            }
        }
        Log.i(TAG, "logEvent name=" + name + " params=" + sb);
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        Log.i(TAG, "logPurchase amount=" + amount + " currency=" + currency.getCurrencyCode());
    }

    public static void activateApp(Application application) {
        Log.i(TAG, "activateApp");
    }

    public static void deactivateApp(Application application) {
        Log.i(TAG, "deactivateApp");
    }
}
