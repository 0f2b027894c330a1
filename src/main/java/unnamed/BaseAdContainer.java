package unnamed;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import tv.teads.sdk.adContent.AdContent;
import tv.teads.sdk.publisher.TeadsConfiguration;
import tv.teads.sdk.publisher.TeadsLog;

/**
 * Holds one AdContent. Registering it yields an int id that other components can use to look it
 * up.
 */
public abstract class BaseAdContainer implements AdVideoCallbacks {

    protected Integer adContentId;
    protected Context context;
    protected WindowManager windowManager;
    protected Display display;
    protected TeadsConfiguration configuration;
    private AdContent adContent;

    protected BaseAdContainer(Context context) {
        this.context = context;
    }

    protected BaseAdContainer(Context context, TeadsConfiguration configuration) {
        this.context = context;
        this.configuration = configuration;
    }

    public AdContent getAdContent() {
        return adContent;
    }

    /**
     * Registers the adContent and links it to this container
     */
    public void setAdContent(AdContent adContent) {
        // The id comes from the registry before the content is stored. The content keeps the same
        // id so both sides agree.
        this.adContentId = AdContentRegistry.register(adContent);
        adContent.setAdContentId(this.adContentId);
        this.adContent = adContent;
    }

    /**
     * Unregister the adContent linked to this container
     */
    public void removeAdContent() {
        // adContentId is left as is after unregistering, so getAdContentId still returns it.
        if (adContentId != null) {
            TeadsLog.log("AdContainer", "registry removeAdContent #" + Integer.toString(adContentId));
            AdContentRegistry.unregister(adContentId);
        } else {
            // Reached when setAdContent never ran.
            TeadsLog.log("AdContainer", "registry removeAdContent null mAdContentId. mAdContent:" + adContent);
        }
        this.adContent = null;
    }

    public Integer getAdContentId() { return adContentId; }

    /**
     * The player's view is ready. Without a layout of its own to watch, the container plays the
     * content at once.
     */
    public void onPlayerReady() {
        if (adContent != null) {
            adContent.requestPlay();
        }
    }

    /** Lets a container refresh its layout; there is nothing to refresh here. */
    public void updateContainer() {
    }
}
