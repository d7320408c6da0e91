/*
 * Supplies the event names and the AppsFlyer key that E249ukc3 uses. Each accessor fills its
 * private static field with a literal on its first call and returns that same string afterwards.
 * The plain names go to Facebook logging and the AF_ names go to AppsFlyer tracking, and each pair
 * carries the same text.
 */
package com.vellano.pta.common;

public class Tools {
    private static String APP_INSTALL = null;
    private static String APP_OPEN = null;
    private static String AF_DEV_KEY = null;
    private static String AF_APP_INSTALL = null;
    private static String AF_APP_OPEN = null;

    public static final String APP_INSTALL() {
        if (APP_INSTALL == null) {
            APP_INSTALL = "App Installs";
        }
        return APP_INSTALL;
    }

    public static final String APP_OPEN() {
        if (APP_OPEN == null) {
            APP_OPEN = "Firstopen";
        }
        return APP_OPEN;
    }

    public static final String AF_DEV_KEY() {
        if (AF_DEV_KEY == null) {
            AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
        }
        return AF_DEV_KEY;
    }


    public static final String AF_APP_INSTALL() {
        if (AF_APP_INSTALL == null) {
            AF_APP_INSTALL = "App Installs";
        }
        return AF_APP_INSTALL;
    }

    public static final String AF_APP_OPEN() {
        if (AF_APP_OPEN == null) {
            AF_APP_OPEN = "Firstopen";
        }
        return AF_APP_OPEN;
    }

}
