package tv.teads.sdk.adContainer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import tv.teads.sdk.adContainer.layout.NativeVideoLayout;
import tv.teads.sdk.adContent.AdContent;
import unnamed.AdContentRegistry;

/**
 * Plays a registered ad over the whole screen; leaving it hands the ad back to its container.
 */
public class FullscreenActivity extends Activity {
    public static final String EXTRA_MODE = "fullscreen_mode";
    public static final String EXTRA_AD_CONTENT_ID = "adcontent_id";
    public static final String EXTRA_AD_SETTINGS = "ad_settings";

    private AdContent adContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeVideoLayout layout = new NativeVideoLayout(this);
        layout.setFullScreenViewHierarchy();
        layout.setControlVisibility(View.VISIBLE);
        setContentView(layout);
        adContent = AdContentRegistry.find(getIntent().getIntExtra(EXTRA_AD_CONTENT_ID, -1));
        if (adContent == null) {
            finish();
            return;
        }
        adContent.attachLayout(layout);
        adContent.didEnterFullscreen();
        adContent.requestPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Looked up again: destroy() may have taken the content out of the registry meanwhile.
        adContent = AdContentRegistry.find(getIntent().getIntExtra(EXTRA_AD_CONTENT_ID, -1));
        if (adContent != null && isFinishing()) {
            adContent.willDismissFullscreen();
            adContent.didDismissFullscreen();
        }
    }
}
