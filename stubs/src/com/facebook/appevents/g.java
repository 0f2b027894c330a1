package com.facebook.appevents;

import android.content.Context;

/** Stand-in for the Facebook SDK's app events logger; no events are sent. */
public class g {
    public static void a(Context context, String applicationId) {
    }
}
