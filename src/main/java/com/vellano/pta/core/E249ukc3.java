/*
 * Bridges a WebView game to the SbaSdk account and payment SDK, to Facebook logging and to
 * AppsFlyer tracking. PtaApplication sets the static instance, and the host activity must then
 * call init. init fills methodMap with the JS command handlers and starts the SDK, and only after
 * that can ToCallFunc route a JsonMessage through JsBridge.dispatch. Most handlers return at once
 * and do their SDK work in a runnable posted to gameHost's UI thread. SDK results go back to the
 * page as JsonMessage commands through JsBridge.callJs, and several steps run only when a
 * LogicTools flag is true.
 */
package com.vellano.pta.core;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.mimerix.sbasdk.bean.UserInfo;
import com.mimerix.sbasdk.external.facebook.Fb;
import com.mimerix.sbasdk.instrument.SbaSdk;
import com.mimerix.sbasdk.sbacallbacks.BandListener;
import com.mimerix.sbasdk.sbacallbacks.LoginListener;
import com.mimerix.sbasdk.sbacallbacks.payListener;
import com.vellano.game.GameActivity;
import com.vellano.pta.common.Tools;
import com.vellano.pta.game_common.JsBridge;
import com.vellano.pta.game_common.JsonMessage;
import com.vellano.pta.tools.LogicTools;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class E249ukc3 {
    /**
     * Assigned in PtaApplication.onCreate and shared process-wide, so every caller works on this
     * one object.
     */
    public static E249ukc3 instance;
    private static final String gameId = "YOUR_GAME_ID";
    /**
     * Preference key whose stored value marks that the install events were already sent.
     */
    private static final String firstAppKey = "first_app";
    protected WebView webView;
    /**
     * Stays null until init runs, so ToCallFunc called before init hands null to
     * JsBridge.dispatch.
     */
    private Map<String, Method> methodMap;
    protected GameActivity gameHost;
    private String channelId = "104";

    /**
     * Returns whatever dispatch returns for the command; the handlers here return "", except
     * Oyheoln, which returns null.
     */
    public String ToCallFunc(JsonMessage obj) {
        return JsBridge.dispatch(this, this.methodMap, obj);

    }

    /**
     * gameHost and webView must be set before registerHandlers and initSdk, because the SDK init
     * and the login listener read gameHost; a second call replaces methodMap with a fresh one.
     */
    public void init(GameActivity gameActivity, WebView _webView, Bundle bundle) {
        this.gameHost = gameActivity;
        this.webView = _webView;
        this.methodMap = new HashMap();
        registerHandlers();
        initSdk(bundle);
    }

    /**
     * The class name is passed as a string for the lookup, so renaming this class or a handler
     * method without updating these lines breaks dispatch for that command.
     */
    private void registerHandlers() {
        // js命令名 -> 本类中按名称反射查找的处理方法
        JsBridge.registerMethod("com.vellano.pta.core.E249ukc3", this.methodMap, "logout", "L43ad8m");
        JsBridge.registerMethod("com.vellano.pta.core.E249ukc3", this.methodMap, "onCustomEvent", "Dbtksx");
        JsBridge.registerMethod("com.vellano.pta.core.E249ukc3", this.methodMap, "onEnterGame", "Lvpk3l7");
        JsBridge.registerMethod("com.vellano.pta.core.E249ukc3", this.methodMap, "exit", "Bd1zoc");
        JsBridge.registerMethod("com.vellano.pta.core.E249ukc3", this.methodMap, "onRechargeSuccess", "Osweek0");
        JsBridge.registerMethod("com.vellano.pta.core.E249ukc3", this.methodMap, "doFeed", "Nj9p0gan");
        JsBridge.registerMethod("com.vellano.pta.core.E249ukc3", this.methodMap, "onRoleLvlUp", "Oyheoln");
        JsBridge.registerMethod("com.vellano.pta.core.E249ukc3", this.methodMap, "doBindAccount", "Vw4j84gw");
        JsBridge.registerMethod("com.vellano.pta.core.E249ukc3", this.methodMap, "doThirdPay", "Qqnzgd");
        JsBridge.registerMethod("com.vellano.pta.core.E249ukc3", this.methodMap, "onTutorial", "A9db3nq");
        JsBridge.registerMethod("com.vellano.pta.core.E249ukc3", this.methodMap, "login", "Tl3i9u");
        JsBridge.registerMethod("com.vellano.pta.core.E249ukc3", this.methodMap, "OnCreateRole", "Ddgbpxw");

        JsBridge.registerMethod("com.vellano.pta.core.E249ukc3", this.methodMap, "doPay", "F3kf1523");
        JsBridge.registerMethod("com.vellano.pta.core.E249ukc3", this.methodMap, "doOpenCenter", "doOpenCenter");
        JsBridge.registerMethod("com.vellano.pta.core.E249ukc3", this.methodMap, "bindAccountNotify", "bindAccountNotify");

    }

    /**
     * The first switch maps the lifecycle name to an index and the second calls the matching
     * SbaSdk method; a name that matches no case leaves i at -1 and makes no call.
     */
    public void dispatchLifecycle(String lifecycle) {
        int i = -1;
        switch (lifecycle) {
            case "onStart":
                i = 0;
                break;
            case "onResume":
                i = 1;
                break;
            case "onPause":
                i = 2;
                break;
            case "onStop":
                i = 3;
                break;
            case "onDestroy":
                i = 4;
                break;
        }
        switch (i) {
            case 0:
                SbaSdk.getInstance().onStart();
                return;
            case 1:
                SbaSdk.getInstance().onResume();
                return;
            case 2:
                SbaSdk.getInstance().onPause();
                return;
            case 3:
                SbaSdk.getInstance().onStop();
                return;

        }
    }

    /**
     * Called from PtaApplication.onCreate, so it takes the Application rather than gameHost.
     */
    public void initAppsFlyer(Application application) {
        AppsFlyerLib.getInstance().startTracking(application, Tools.AF_DEV_KEY());
    }

    public void saveInstanceState(Bundle bundle) {
        SbaSdk.getInstance().onSaveInstanceState(bundle);
    }

    /**
     * Passes every activity result to SbaSdk without filtering by requestCode.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        SbaSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets the login listener first, then initializes SbaSdk with gameHost, gameId and channelId,
     * then sends the install and open events, so the listener is in place before init starts.
     */
    protected final void initSdk(Bundle bundle) {
        SbaSdk.getInstance().setLoginCallback(new LoginListener() {
            @Override
            public void onLoginResult(int code, UserInfo userInfo) {
                // Code 0 is success and code 3 is handled as a logout; any other code is dropped
                // without telling JS.
                if (code != 0) {
                    if (code == 3) {
                        E249ukc3.this.notifyLogout();
                        return;
                    }
                    return;
                }
                // The bar is hidden even when userInfo is null and sendUserInfo sends nothing.
                JsonMessage obj = new JsonMessage();
                obj.put("cmd", "onLoginSuccess");
                E249ukc3.this.sendUserInfo(userInfo, obj);
                E249ukc3.this.gameHost.hideBar();
            }
        });
        SbaSdk.getInstance().init(this.gameHost, gameId, this.channelId, bundle);
        trackInstallAndOpen();
    }

    /**
     * The install pair fires only when GetBoolT_1 is true and isFirstApp finds no marker; the
     * marker is written first, so later launches skip it. The open pair is gated only on GetTrue.
     */
    protected void trackInstallAndOpen() {
        if (LogicTools.GetBoolT_1() && isFirstApp(false)) {
            this.gameHost.putPref(firstAppKey, "1");
            logFbEvent(Tools.APP_INSTALL());
            trackAppsFlyerEvent(Tools.AF_APP_INSTALL());
        }

        if (LogicTools.GetTrue()) {
            logFbEvent(Tools.APP_OPEN());
            trackAppsFlyerEvent(Tools.AF_APP_OPEN());
        }
    }

    /**
     * True when the stored first_app value has length 0; once "1" is stored, the length is 1 and
     * the result is false. The only caller passes needAdjust as false.
     */
    private boolean isFirstApp(boolean needAdjust) {
        int result = this.gameHost.getPref(firstAppKey, "").length();
        if (needAdjust) {
            result += LogicTools.Get0(result);
        }
        return result <= 0;
    }

    /**
     * 打开用户中心
     */
    public void openUserCenter(JsonMessage obj) {
        // Returns without opening anything when GetBoolT_1 is true, whereas doOpenCenter always
        // posts the call.
        if (LogicTools.GetBoolT_1()) {
            return;
        }
        this.gameHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SbaSdk.getInstance().openUCenter();
            }
        });
    }

    private void logFbEvent(String eventStr) {
        // Both the log line and the Facebook event are skipped unless GetBoolT_1 is true.
        if (!LogicTools.GetBoolT_1()) {
            return;
        }
        JsBridge.log("fb logger eventStr" + eventStr);
        Fb.getInstance().logEvent(eventStr);
    }

    public String doOpenCenter(JsonMessage obj) {
        this.gameHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SbaSdk.getInstance().openUCenter();
            }
        });
        return "";
    }

    private void trackAppsFlyerEvent(String event) {
        // The trace is logged before the gate, so it appears even when nothing reaches AppsFlyer;
        // the event is sent with an empty value map.
        JsBridge.log("Trigger  AppsFlyer :" + event);
        if (!LogicTools.GetBoolT_1()) {
            return;
        }
        AppsFlyerLib.getInstance().trackEvent(this.gameHost, event, new HashMap());
    }

    /**
     * Two groups of keys, each behind its own flag, so the map holds ten, five or no entries;
     * pay_description comes from the ext field, and goods_type is fixed to inapp.
     */
    private Map<String, String> buildPayParams(final JsonMessage obj) {
        Map<String, String> map = new HashMap<>();

        if (LogicTools.GetBoolT_5()) {
            map.put("goods_id", obj.getString("goods_id"));
            map.put("goods_name", obj.getString("goods_name"));
            map.put("role_id", obj.getString("role_id"));
            map.put("role_level", obj.getString("role_level"));
            map.put("server_id", obj.getString("server_id"));

        }

        if (LogicTools.GetBoolT_6()) {
            map.put("pay_description", obj.getString("ext"));
            map.put("notify_cp_url", obj.getString("notify_cp_url"));
            map.put("role_vip", obj.getString("role_vip"));
            map.put("goods_type", "inapp");
        }
        return map;
    }

    /**
     * Adds cmd2 onLoginOut2 only when GetBoolT_1 is false, then sends the message to the page on
     * the UI thread.
     */
    private void notifyLogout() {
        final JsonMessage obj = new JsonMessage();
        obj.put("cmd", "onLoginOut");
        if (!LogicTools.GetBoolT_1()) {
            obj.put("cmd2", "onLoginOut2");
        }
        this.gameHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JsBridge.callJs(obj, E249ukc3.this.webView);
            }
        });
    }

    /**
     * The level is read and sent to Facebook inside the posted runnable, after this method has
     * already returned null.
     */
    public String Oyheoln(JsonMessage obj) {
        this.gameHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int level = obj.getInt("level");
                JsBridge.log("fb logger level" + level);
                Fb.getInstance().loggerLevel(level);
            }
        });
        return null;
    }

    /**
     * Only the log line is posted; loggerTutorial runs on the calling thread, so it can run before
     * that log.
     */
    public String A9db3nq(JsonMessage obj) {
        this.gameHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JsBridge.log("fb logger tutorial");
            }
        });
        Fb.getInstance().loggerTutorial();

        return "";
    }

    /**
     * FB routes to logFbEvent and AF to trackAppsFlyerEvent, so their gates still apply; any other
     * market sends nothing.
     */
    public String Dbtksx(JsonMessage obj) {
        this.gameHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String event = obj.getString("event");
                String market = obj.getString("market");
                if (market.equals("FB")) {
                    E249ukc3.this.logFbEvent(event);
                } else if (market.equals("AF")) {
                    E249ukc3.this.trackAppsFlyerEvent(event);
                }
            }
        });
        return "";
    }

    /**
     * Shares the message's url under the key Url; the feed result code is ignored and nothing goes
     * back to JS.
     */
    public String Nj9p0gan(JsonMessage obj) {
        this.gameHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                String url = obj.getString("url");
                map.put("Url", url);
                Fb.getInstance().feed(map, new Fb.FeedCallback() {
                    @Override
                    public void onFeedResult(int code) {
                    }
                });

            }
        });
        return "";
    }

    /**
     * Google Play purchase whose parameters depend on the GetBoolT_5 and GetBoolT_6 flags in
     * buildPayParams; the pay result code is dropped.
     */
    public String F3kf1523(final JsonMessage obj) {
        this.gameHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = buildPayParams(obj);
                SbaSdk.getInstance().cpGooglepay(params, new payListener() {
                    @Override
                    public void onPayResult(int i) {
                    }
                });


            }
        });
        return "";
    }

    /**
     * Same parameters as F3kf1523, but sent to cpOfficialpay; the result code is again ignored.
     */
    public String Qqnzgd(final JsonMessage obj) {
        this.gameHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = buildPayParams(obj);
                SbaSdk.getInstance().cpOfficialpay(params, new payListener() {
                    @Override
                    public void onPayResult(int i) {
                    }
                });

            }
        });
        return "";
    }

    /**
     * Sends onBindAccount whatever the result code is, but a null userInfo makes sendUserInfo
     * return, so the page then hears nothing.
     */
    public String Vw4j84gw(JsonMessage obj) {
        this.gameHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String type = obj.getString("type");
                SbaSdk.getInstance().bindingUser(type, new BandListener() {
                    @Override
                    public void onBindResult(int i, UserInfo userInfo) {
                        JsonMessage result = new JsonMessage();
                        result.put("cmd", "onBindAccount");
                        E249ukc3.this.sendUserInfo(userInfo, result);

                    }
                });
            }
        });
        return "";
    }

    /**
     * Only starts the login; the outcome arrives later through the listener set in initSdk.
     */
    public String Tl3i9u(JsonMessage obj) {
        JsBridge.log("to B1588fwl9in at once ");

        this.gameHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SbaSdk.getInstance().login();
            }
        });
        return "";
    }

    /**
     * The page learns of the logout only if the login listener later receives code 3.
     */
    public String L43ad8m(JsonMessage obj) {
        JsBridge.log("to B1588fwl9out at once ");

        this.gameHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SbaSdk.getInstance().switchAccount();
            }
        });
        return "";
    }

    /**
     * zoneId is sent as server_id, and the level is sent as its decimal string, so 12 becomes
     * "12"; the TreeMap keeps the keys sorted.
     */
    public String Lvpk3l7(JsonMessage obj) {
        this.gameHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String roleId = obj.getString("roleId");
                String roleName = obj.getString("roleName");
                String serverId = obj.getString("zoneId");
                int roleLvl = obj.getInt("roleLvl");
                TreeMap<String, String> userTreeMap = new TreeMap<>();
                userTreeMap.put("role_id", roleId);
                userTreeMap.put("server_id", serverId);
                userTreeMap.put("role_name", roleName);
                userTreeMap.put("role_level", String.valueOf(roleLvl));
                SbaSdk.getInstance().setRoleMessage(userTreeMap);

            }
        });
        return "";
    }

    public String Bd1zoc(JsonMessage jsonMessage) {
        return "";
    }

    public String Ddgbpxw(JsonMessage obj) {
        return "";
    }

    /**
     * A missing goods_name becomes default and fills both content type and content id. For cost
     * 4.99 and currency USD, af_revenue is 4.99 and af_currency is USD. This AppsFlyer call
     * bypasses trackAppsFlyerEvent, so GetBoolT_1 does not gate it.
     */
    public String Osweek0(JsonMessage obj) {
        this.gameHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                double money = obj.getDouble("cost");
                String currency = obj.getString("currency");
                String contentId = obj.getString("goods_name");
                if (contentId == null) {
                    contentId = "default";
                }
                JsBridge.log("money:" + money + " currency:" + currency);
                Fb.getInstance().logPurchase(money, currency);
                Map<String, Object> afValues = new HashMap<>();
                afValues.put("af_revenue", money);
                afValues.put("af_content_type", contentId);
                afValues.put("af_content_id", contentId);
                afValues.put("af_currency", currency);
                AppsFlyerLib.getInstance().trackEvent(gameHost.getApplicationContext(), "purchase", afValues);

            }
        });

        return "";
    }

    /**
     * Unlike Vw4j84gw, only codes 0 and 4 answer, and they send the plain string bindSuccess
     * without user fields; other codes send nothing.
     */
    public String bindAccountNotify(JsonMessage obj) {
        this.gameHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String type = obj.getString("type");
                SbaSdk.getInstance().bindingUser(type, new BandListener() {
                    @Override
                    public void onBindResult(int i, UserInfo userInfo) {
                        if (i == 4 || i == 0) {
                            JsBridge.callJs("bindSuccess", E249ukc3.this.webView);
                        }

                    }
                });
            }
        });
        return "";
    }

    /**
     * Adds plat_uid and the two bound flags as "1" or "0" to the caller's message, then posts it
     * to the WebView on the UI thread.
     */
    protected void sendUserInfo(UserInfo userInfo, final JsonMessage obj) {
        if (userInfo == null) {
            return;
        }
        obj.put("plat_uid", userInfo.cp_uid);
        obj.put("isBindAccount", userInfo.is_account_bound ? "1" : "0");
        obj.put("isBindEmail", userInfo.is_email_bound ? "1" : "0");
        this.gameHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JsBridge.callJs(obj, E249ukc3.this.webView);
            }
        });
    }

}
