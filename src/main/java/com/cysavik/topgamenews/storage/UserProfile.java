/*
 * Keeps the signed-in user's details, login parameters and login kind in a private preferences
 * store named user_profile, through one process-wide instance. init must run before any other
 * method, because every getter reads the preferences and every setter or remover stages a change
 * on the one shared editor. Staged changes reach storage only when save commits them, so a caller
 * sets or removes several keys and then saves once. Maps are stored as JSON text and read back
 * through getJSONObject.
 */
package com.cysavik.topgamenews.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.cysavik.topgamenews.user.LoginType;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {
    private static UserProfile ourInstance = new UserProfile();
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    public static UserProfile getInstance() {
        return ourInstance;
    }

    private UserProfile() {
    }

    /**
     * Creates the preferences and the single editor that all later set and remove calls reuse.
     */
    public void init(Context context) {
        sharedPreferences = context.getSharedPreferences("user_profile", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public JSONObject getJSONObject(String key) {
        // A missing key falls back to the empty string, which makes the method return null, as
        // does stored text that fails to parse.
        String value = sharedPreferences.getString(key, "");

        JSONObject jsonObject = null;

        if (!value.equals("")) {
            try {
                jsonObject = new JSONObject(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    public void setHashMap(String key, HashMap<String, String> data) {
        JSONObject jsonObject = new JSONObject(data);
        editor.putString(key, jsonObject.toString());
    }

    public HashMap<String, String> getHashMap(String key) {
        JSONObject jsonObject = getJSONObject(key);

        HashMap<String, String> userData = null;

        if (jsonObject != null) {
            try {
                userData = toMap(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return userData;
    }

    /**
     * Values are read with getString, so numbers or booleans in the JSON come back in string form.
     */
    public HashMap<String, String> toMap(JSONObject object) throws JSONException {
        HashMap<String, String> map = new HashMap<>();

        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            String value = object.getString(key);

            map.put(key, value);
        }
        return map;
    }

    public void save() {
        // commit writes synchronously on the calling thread and applies every change staged since
        // the last save.
        editor.commit();
    }

    public void setUserData(JSONObject userData) {
        editor.putString("user_data", userData.toString());
    }

    public JSONObject getUserData() {
        return getJSONObject("user_data");
    }

    public void removeUserData() {
        editor.remove("user_data");
    }

    public void setLoginData(HashMap<String, String> loginData) {
        setHashMap("login_data", loginData);
    }

    public HashMap<String, String> getLoginData() {
        return getHashMap("login_data");
    }

    public void removeLoginData(){
        editor.remove("login_data");
    }

    public void setLoginType(LoginType loginType) {
        editor.putInt("login_type", loginType.ordinal());
    }

    public LoginType getLoginType() {
        // The stored ordinal indexes an array holding only Native and Social; with nothing stored,
        // the default 0 yields Native.
        int value = sharedPreferences.getInt("login_type", 0);
        LoginType[] loginTypes = {LoginType.Native, LoginType.Social};

        return loginTypes[value];
    }

    public void removeLoginType(){
        editor.remove("login_type");
    }
}
