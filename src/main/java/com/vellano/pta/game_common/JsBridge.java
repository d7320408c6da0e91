/*
 * Carries calls both ways between native code and page scripts. callJs sends a JSON message into
 * the WebView through jsBridge.callJs. The register methods fill a command-to-Method map that
 * dispatch uses to invoke handlers by reflection. Each handler takes a JsonMessage and returns a
 * String, and failures end in an empty string.
 */
package com.vellano.pta.game_common;

import android.os.Build;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class JsBridge {

	public static void callJs(final JsonMessage jm, WebView mWebView) {
		// escape the JSON so it stays a single-quoted JS string literal
		String escapedJson = jm.toJsonString().replace("\\", "\\\\").replace("'", "\\'");
		final String NativeCallJsMethod = "javascript:jsBridge.callJs('"
				+ escapedJson + "')";

		// Before KitKat, script can only run through a javascript: URL; later versions use
		// evaluateJavascript and ignore its result.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			mWebView.loadUrl(NativeCallJsMethod);
		} else {
			mWebView.evaluateJavascript(NativeCallJsMethod,
					//此处为 js 返回的结果
					new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
						}
					});
		}

	}

	public static void callJs(String cmd, WebView mWebView) {
		JsonMessage jm = new JsonMessage();
		jm.put("cmd", cmd);
		callJs(jm, mWebView);
	}

	public static void log(String str) {
		Log.d("native_java", str);
	}

	private static String invokeMethod(Object obj, Method action,
			JsonMessage param) {
		try {
			// The handler must return a String for this cast; reflection errors and exceptions
			// thrown inside the handler both end in an empty string.
			return (String) action.invoke(obj, param);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String dispatch(Object obj, //传递方法 所在的类
			Map<String, Method> methodMap, //类的方法
			JsonMessage param // json 字符串参数
    ) {
		String func = param.getString("cmd");// each Js called function will be transitted through cmd parameter
		String ret = "";
		if (methodMap.containsKey(func)) {
			ret = invokeMethod(obj, methodMap.get(func), param);
			JsBridge.log("ret:" + ret);
		} else {
			JsBridge.log(func + " func not found in native");
			ret = "";
		}
		return ret;
	}

	/**
	 * Registers each public method, inherited ones included, whose first parameter type name
	 * contains JsonMessage, keyed by the method's own name.
	 */
	public static void registerClassMethods(Map<String, Method> map,
			String objClassName) {
		Method[] methods = null;
		Class<?> pclass = null;
		try {
			pclass = Class.forName(objClassName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		methods = pclass.getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			@SuppressWarnings("rawtypes")
			Class[] aClass = m.getParameterTypes();
			int length = aClass.length;
			if (length >= 1) {
				@SuppressWarnings("rawtypes")
				Class acl = aClass[0];
				String typeName = acl.getName();
				if (typeName.indexOf("JsonMessage") >= 0) {
					JsBridge.log("method:" + m.getName());
					map.put(m.getName(), m);
				}
			}
		}
	}

	public static void registerMethod(String className,
			Map<String, Method> map, String cmd, String methodName) {
		Class<?> pclass;
		Method action;
		try {
			pclass = Class.forName(className);
			// Only a public method taking exactly one JsonMessage is found. On failure the map is
			// left unchanged, and a repeated cmd replaces the earlier entry.
			action = pclass.getMethod(methodName, new Class[] { JsonMessage.class });
			map.put(cmd, action);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

	}
}
