package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in for the Facebook SDK's login manager: the current access token, and logging out. */
public class g {
    private static final g instance = new g();
    public AccessToken current;

    public static g c() {
        return instance;
    }

    public void d() {
        current = null;
    }
}
