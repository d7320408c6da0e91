/*
 * Wraps one JSONObject that parse fills and put adds to; every method catches JSONException, logs
 * it and carries on, so callers never see a JSON error.
 */
package com.vellano.pta.game_common;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMessage {
    private JSONObject json = new JSONObject();

    public void put(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parse(String jsonStr) {
        try {
            JSONObject jo = new JSONObject(jsonStr);
            // Keys are copied into the existing object, so parse merges rather than replaces:
            // {"a":1} then {"a":2,"b":"x"} leaves a as 2 and b as x. Text that does not parse
            // leaves the earlier content as it was.
            for (Iterator it = jo.keys(); it.hasNext(); ) {
                String key = (String) it.next();
                Object value = jo.get(key);
                json.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getInt(String key) {
        // A missing key, or a value org.json cannot convert, yields 0, 0.0 or "", so a default
        // looks the same as a real value.
        int ret = 0;
        try {
            ret = json.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public double getDouble(String key) {
        double ret = 0;
        try {
            ret = json.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getString(String key) {
        String ret = "";
        try {
            ret = json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String toJsonString() {
        return json.toString();
    }
}
