/*
 * Stores the signed-in user as JSON and the access token in the private "user" preferences file,
 * through one shared instance. setUser writes both keys in one commit, so the user and the token
 * always change together.
 */
package com.alsavo.ui.context;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.utils.DDJsonUtils;

/**
 * The signed-in user and token, kept in SharedPreferences.
 */
public class DDUserSharePreference {

    private static final DDUserSharePreference sp = new DDUserSharePreference();

    public static DDUserSharePreference getSp() {
        return sp;
    }

    /**
     * Looked up through the application context on every call, so the singleton keeps no Context
     * of its own.
     */
    private SharedPreferences prefs() {
        return DDUIApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public DDUserBean getUser() {
        String json = prefs().getString("user", null);
        return json == null ? null : DDJsonUtils.parseBean(json, DDUserBean.class);
    }

    public String getToken() {
        return prefs().getString("token", null);
    }

    /**
     * A null user signs out.
     */
    public void setUser(DDUserBean user, String token) {
        // Putting a null string removes the user key, and commit writes synchronously before
        // returning.
        prefs().edit().putString("user", user == null ? null : DDJsonUtils.toJson(user)).putString("token", token)
                .commit();
    }
}
