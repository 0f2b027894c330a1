package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import tv.teads.sdk.adContainer.activity.FullscreenActivity;
import tv.teads.sdk.adContent.AdContent;
import tv.teads.sdk.publisher.TeadsConfiguration;
import tv.teads.sdk.publisher.TeadsLog;

/**
 * Shows ad content inside a container layout. The content and the layout can be set in either
 * order; the two are bound in restore once both are present.
 */
public class SimpleAdContainer extends BaseAdContainer {

    protected tv.teads.sdk.adContainer.layout.NativeVideoLayout containerLayout;

    protected boolean shown;

    public SimpleAdContainer(Context context, TeadsConfiguration configuration) {
        super(context, configuration);
        initDisplay();
    }

    /**
     * Set the containerLayout used by the SimpleAdContainer.
     *
     * @param containerLayout should not be null
     */
    public void setContainerLayout(tv.teads.sdk.adContainer.layout.NativeVideoLayout containerLayout) {
        this.containerLayout = containerLayout;
        // setViewHierarchy runs here only for an ExpandableNativeVideoLayout whose view hierarchy is not built yet.
        if (this.containerLayout instanceof tv.teads.sdk.adContainer.layout.ExpandableNativeVideoLayout) {
            if (!((tv.teads.sdk.adContainer.layout.ExpandableNativeVideoLayout) this.containerLayout).hasViewHierarchy()) {
                this.containerLayout.setViewHierarchy();
            }
        }
        // restore dereferences both the layout and the content, so it runs only once both are
        // set. setAdContent does the same check from the other side.
        if (getAdContent() != null) {
            restore();
        }
    }

    @Override
    public void setAdContent(AdContent adContent) {
        TeadsLog.d("SimpleAdContainer", "setAdContent");
        super.setAdContent(adContent);
        if (containerLayout != null) {
            restore();
        }
    }

    @Override
    public void setSkipEnabled(boolean enabled) {
        if (containerLayout != null) {
            if (enabled) {
                containerLayout.showSkipButton(true);
            } else {
                containerLayout.showSkipButton(false);
            }
        }
    }

    @Override
    public void hide() {
        TeadsLog.i("SimpleAdContainer", "Closing Ad is managed in the application for this settings");
        shown = false;
        if (getAdContent() != null) {
            getAdContent().didCollapse();
        }
    }

    @Override
    public void show() {
        TeadsLog.i("SimpleAdContainer", "Showing Ad is managed in the application for this settings");
        // restore reads shown to make the controls visible again after rebinding the layout.
        shown = true;
        if (containerLayout != null) {
            if (getAdContent() != null) {
                getAdContent().onShown(containerLayout);
            }
            containerLayout.setControlVisibility(View.VISIBLE);
            if (getAdContent() != null) {
                getAdContent().didExpand();
            }
        }
    }

    /**
     * Both containerLayout and the ad content must be non-null here. setContainerLayout and
     * setAdContent check this before calling.
     */
    @Override
    public void restore() {
        TeadsLog.d("SimpleAdContainer", "setFrameLayout");
        containerLayout.setAdSettings(getAdContent().getAdObject());
        containerLayout.setRatio(getAdContent().getAdObject().getMedia());
        getAdContent().attachLayout(containerLayout);
        if (shown) {
            containerLayout.setControlVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateContainer() {

    }

    @Override
    public void reset() {
        if (adContentId != null) {
            TeadsLog.d("SimpleAdContainer", "#" + Integer.toString(adContentId) + " resetAdContainer");
        }
        shown = false;
        if (containerLayout != null) {
            containerLayout.reset();
        }
        if (getAdContent() != null) {
            getAdContent().reset();
            removeAdContent();
        }
    }

    /**
     * Called from the constructor, so windowManager and display are set before any other method of
     * this class runs.
     */
    public void initDisplay() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @Override
    public void clean() {
        if (adContentId != null) {
            TeadsLog.d("SimpleAdContainer", "#" + Integer.toString(adContentId) + " cleanAdContainer");
        } else {
            TeadsLog.d("SimpleAdContainer", "# null adContentId");
        }
        shown = false;
        if (getAdContent() != null) {
            getAdContent().removed();
            removeAdContent();
        }
    }

    @Override
    public void openFullscreen() {
        getAdContent().requestPause();
        Intent fullScreenIntent = new Intent(context, FullscreenActivity.class);
        fullScreenIntent.putExtra(FullscreenActivity.EXTRA_MODE, 3);
        fullScreenIntent.putExtra(FullscreenActivity.EXTRA_AD_CONTENT_ID, adContentId);
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // requires FLAG_ACTIVITY_NEW_TASK.
        fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(fullScreenIntent);
    }

}
