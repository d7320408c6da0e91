/*
 * Acts as the bridge that page scripts call: CallNative parses a JSON string, and its cmd field
 * selects a handler that registerMethods put in methodMap when the object was built. Commands that
 * are not in the map go to E249ukc3.instance instead. Each handler answers with a string. Handlers
 * that act on the activity post their work to the UI thread and return an empty string at once.
 * The flag getters read fields that loadFlags fills, so loadFlags must run first for them to
 * report real values.
 */
package com.vellano.pta.core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import com.vellano.game.GameActivity;
import com.vellano.pta.game_common.DesCrypto;
import com.vellano.pta.game_common.JsBridge;
import com.vellano.pta.game_common.JsonMessage;
import com.vellano.pta.tools.LogicTools;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class JsToLocal {
    private GameActivity activity;

    /**
     * Appending an empty string keeps each field non-null: if getString yields null, the field
     * holds the text "null".
     */
    public void loadFlags(JsonMessage param, String url) {
        shenhe = param.getString("shenhe") + "";
        maintain = param.getString("maintain") + "";
        maintainStr = param.getString("maintainstr") + "";
    }

    public JsToLocal(GameActivity activity, int screenRow) {
        this.activity = activity;
        // methodMap already exists at this point, because field initializers run before the
        // constructor body even though the field is declared further down.
        this.registerMethods();
        LogicTools.Increment(screenRow);
    }

    // Maps each JS command name to the handler method of this class; handlers are resolved by their names via reflection.
    private void registerMethods() {
        // This must be this class's fully qualified name, because registerMethod loads the class
        // by it. If loading or lookup fails, the command stays out of the map and CallNative
        // forwards it to E249ukc3.instance.
        String className = "com.vellano.pta.core.JsToLocal";

        JsBridge.registerMethod(className, methodMap, "getVersionName", "Ooeqkwdh");
        JsBridge.registerMethod(className, methodMap, "exitGame", "Mg9bzu");
        JsBridge.registerMethod(className, methodMap, "getMaintain", "Bibtwfs0");
        JsBridge.registerMethod(className, methodMap, "playVideo", "Pxthris8");
        JsBridge.registerMethod(className, methodMap, "getVersionCode", "G93r0py");
        JsBridge.registerMethod(className, methodMap, "getRootUrl", "L6c3za6");
        JsBridge.registerMethod(className, methodMap, "getShenhe", "Haobfcmj");
        JsBridge.registerMethod(className, methodMap, "getPackId", "Cgrrntv");
        JsBridge.registerMethod(className, methodMap, "getChannelId", "Cm1ut0");
        JsBridge.registerMethod(className, methodMap, "reload", "Jw8vngbn");
        JsBridge.registerMethod(className, methodMap, "restart", "P0vng1");
        // This key is the same constant that S0wmqavu returns, so the registered name and the name
        // reported to the page stay in step.
        JsBridge.registerMethod(className, methodMap, PRELOAD_VIDEO_CMD, "X7o6r0d");
        JsBridge.registerMethod(className, methodMap, "getVersionCmds", "S0wmqavu");
        JsBridge.registerMethod(className, methodMap, "getTestIdx", "Unlbycyo");
        JsBridge.registerMethod(className, methodMap, "getClientType", "P996ye");
        JsBridge.registerMethod(className, methodMap, "setTestIdx", "Ffz3s5i");
        JsBridge.registerMethod(className, methodMap, "getMaintainStr", "Nh3o86i");
    }

    /**
     * Keyed by command name; it is filled only by registerMethods.
     */
    private Map<String, Method> methodMap = new HashMap<String, Method>();
    /**
     * These three fields stay null until loadFlags runs, so getters called before then return text
     * that starts with "null".
     */
    private String shenhe;//是否送审
    private String maintain;//游戏是否维护
    private String maintainStr;

    /**
     * For a decrypted root R, the result is
     * R/account/resurl?clienttype=100&channelid=0&packid=1012&test=0. Any failure, including
     * throwables that are not Exceptions, yields an empty string.
     */
    public String buildAccountUrl() {
        String ret = "";
        try {
            String rootUrl = DesCrypto.decrypt(encryptedRootUrl);
            rootUrl = rootUrl + "/account/resurl";
            ret = String.format("%s?clienttype=%s&channelid=%s&packid=%s&test=0", rootUrl, clientType, channelId, packId);
        } catch (Exception exception) {
            exception.printStackTrace();
        } catch (Throwable throwable) {
            // other throwables are ignored
        }
        return ret;
    }

    /**
     * Preference key shared by Ffz3s5i, Unlbycyo and getTestIndex; testValue below is the default
     * when nothing is stored.
     */
    private static final String testIdxKey = "test_idx";

    /**
     * Kept encrypted; buildAccountUrl and L6c3za6 both decrypt it on every call.
     */
    public static final String encryptedRootUrl = "JyYLQYYS0pA5XAUpDbjbBxPEVxHyM4QT";
    private static final String clientType = "100";
    private static final String channelId = "0";
    private static final String packId = "1012";
    private static final String testValue = "0";

    public String P996ye(JsonMessage param) {
        return clientType + LogicTools.GetBlank();
    }

    public String Cm1ut0(JsonMessage param) {
        return channelId + LogicTools.GetBlank();
    }

    public String Cgrrntv(JsonMessage param) {
        return packId + LogicTools.GetBlank();
    }

    public String Haobfcmj(JsonMessage param) {
        return shenhe + LogicTools.GetBlank();
    }

    public String Bibtwfs0(JsonMessage param) {
        return maintain + LogicTools.GetBlank();
    }

    public String Nh3o86i(JsonMessage param) {
        return maintainStr + LogicTools.GetBlank();
    }

    /**
     * Returns the bare decrypted root; any failure gives an empty string.
     */
    public String L6c3za6(JsonMessage param) {
        String ret = "";
        try {
            ret = DesCrypto.decrypt(encryptedRootUrl);
        } catch (Exception exception) {
            exception.printStackTrace();
        } catch (Throwable throwable) {
            // other throwables are ignored
        }
        return ret;
    }

    /**
     * Handles the reload command only by hiding the activity's message; the empty string comes
     * back before that runs.
     */
    public String Jw8vngbn(JsonMessage param) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hideMessage();
            }
        });
        return "";
    }

    /**
     * The testIdx value is read inside the runnable, which is why param is final. The preference
     * is written after this method returns, so an Unlbycyo call made right away may still see the
     * old value.
     */
    public String Ffz3s5i(final JsonMessage param) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.putPref(testIdxKey, param.getString("testIdx"));
            }
        });
        return "";
    }

    /**
     * Returns the stored index, or "0" when none has been saved; getTestIndex gives the same value
     * to native callers.
     */
    public String Unlbycyo(JsonMessage param) {
        return activity.getPref(testIdxKey, testValue);
    }

    public String getTestIndex() {
        return activity.getPref(testIdxKey, testValue);
    }

    public String Mg9bzu(JsonMessage param) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.Exit();
            }
        });
        return "";
    }

    public String Pxthris8(final JsonMessage param) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = param.getString("url");
                activity.PlayVideo(url);
            }
        });
        return "";
    }

    public String X7o6r0d(final JsonMessage param) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = param.getString("url");
                activity.downloadFile(url);
            }
        });
        return "";
    }

    /**
     * String.valueOf turns a null versionName into "null", and a missing package gives an empty
     * string.
     */
    public String Ooeqkwdh(JsonMessage param) {
        PackageManager manager = activity.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(activity.getPackageName(), 0);
            String version = info.versionName;
            return String.valueOf(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the same lookup but returns versionCode as text, for example "12" for code 12.
     */
    public String G93r0py(JsonMessage param) {
        PackageManager manager = activity.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(activity.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String P0vng1(JsonMessage param) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.restartGame();
            }
        });
        return "";
    }

    /**
     * Android runs these calls off the UI thread, which is why the handlers post activity work
     * through runOnUiThread. A cmd found in the map goes through JsBridge.dispatch; any other cmd
     * value is passed whole to E249ukc3.instance.ToCallFunc.
     */
    @JavascriptInterface
    public String CallNative(String jsonStr) {
        JsonMessage param = new JsonMessage();
        param.parse(jsonStr);
        JsBridge.log("call to Android Native  Func parms:" + jsonStr);
        String func = param.getString("cmd");
        if (methodMap.containsKey(func)) {
            return JsBridge.dispatch(this, methodMap, param);
        } else {
            return E249ukc3.instance.ToCallFunc(param);
        }
    }

    /**
     * Spelled exactly as the page sends it, since it is both a map key and the value that S0wmqavu
     * reports.
     */
    private static final String PRELOAD_VIDEO_CMD = "preloadVedio";

    public String S0wmqavu(JsonMessage param) {
        return PRELOAD_VIDEO_CMD;
    }
}
