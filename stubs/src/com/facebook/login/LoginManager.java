package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in for the Facebook SDK's login manager: the current access token, and logging out. */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    public AccessToken current;

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
        current = null;
    }
}
