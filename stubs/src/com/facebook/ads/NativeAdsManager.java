// Stand-in for the Audience Network's NativeAdsManager: hands out ads of one placement.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {
    private final Context context;
    private final String placementId;

    public NativeAdsManager(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public NativeAd nextNativeAd() {
        return new NativeAd(context, placementId);
    }
}
