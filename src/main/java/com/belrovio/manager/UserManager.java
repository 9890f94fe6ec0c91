/*
 * Singleton that reads the login token from SPManager's shared preferences under SP_KEY; it never
 * writes it.
 */
package com.belrovio.manager;

public class UserManager {
    public static final String SP_KEY = "SP_KEY_USER_TOKEN";
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /** The stored login token, "" when nobody is logged in. */
    public String getToken() {
        return SPManager.getInstance().getString(SP_KEY, "");
    }
}
