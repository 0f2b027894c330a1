package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in for the Facebook SDK's login result: the access token. */
public class h {
    private final AccessToken token;

    public h(AccessToken token) {
        this.token = token;
    }

    public AccessToken a() {
        return token;
    }
}
