package tv.teads.sdk.publisher;

/**
 * Publisher settings of one ad slot.
 */
public class TeadsConfiguration {
    /** Row or page where list and pager containers insert the ad. */
    public int adPosition;
    /** Keeps the ad content when its view is detached, instead of resetting the container. */
    public boolean keepContentWhenDetached;
    /** Marker of the ad slot in a WebView page. */
    public String adTag;
}
