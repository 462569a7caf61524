/*
 * Parses a user from JSON and picks the name to display.
 */
package com.cysavik.topgamenews.user;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModel {
    public String id;
    public String logo;
    public String username;
    public String nickname;

    /**
     * Returns true only when all four keys are present; fields read before a missing key keep
     * their new values.
     */
    public boolean initWithJSONObject(JSONObject data) {
        boolean result = false;

        if (data != null) {
            try {
                id = data.getString("id");
                username = data.getString("username");
                nickname = data.getString("nickname");
                logo = data.getString("logo");
                result = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public String getDisplayName() {
        // A null or empty nickname falls back to username.
        return (nickname != null && !nickname.isEmpty()) ? nickname : username;
    }
}
