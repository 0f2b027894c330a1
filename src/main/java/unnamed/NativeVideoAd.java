/*
 * Creates and drives one native video ad. The constructor picks an ad container from the container
 * type and the layout's class. loadAd requests an ad from the server and hands it to a player
 * content object, whose events come back through the NativeVideoEvents methods. Those methods
 * update the container and forward each event to the optional callback. The adLoading and adLoaded
 * flags make loadAd run one load at a time and skip an ad already loaded; failure, collapse and
 * destroy clear them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ListView;

import java.net.URL;

import tv.teads.sdk.adContent.AdContent;
import tv.teads.sdk.publisher.TeadsConfiguration;
import tv.teads.sdk.publisher.TeadsLog;

public class NativeVideoAd implements NativeVideoEvents {
    private static String TAG = "TeadsNativeVideo";
    /**
     * Configured in the constructor with the placement id and the native video ad type; its
     * pending request is cancelled in destroy.
     */
    private AdServerClient adRequester;
    private String placementId;
    private ContainerType containerType;
    private TeadsConfiguration configuration;
    private URL forceUrl;
    /**
     * Current player content: replaced on each loadAd, attached to the container in onDidLoad, and
     * released and nulled in destroy.
     */
    private NativeVideoAdContent loader;
    private NativeVideoCallback listener;
    private Activity activity;
    /**
     * Together with adLoading, gates loadAd; both are false after construction, after a failure
     * and after destroy.
     */
    private boolean adLoaded;
    private boolean adLoading;
    /**
     * Left null when the version check fails, because the constructor returns before any container
     * is built.
     */
    BaseAdContainer container;

    /**
     * Selects the container class built in the constructor; inLine is the only type that accepts a
     * null layout.
     */
    public enum ContainerType {
        inRead,
        inBoard,
        inSwipe,
        inLine
    }

    public NativeVideoAd(Activity activity, ViewGroup containerLayout, String placementId, ContainerType containerType, NativeVideoCallback listener){
        this(activity, containerLayout, placementId, containerType, listener, new TeadsConfiguration());
    }

    public NativeVideoAd(Activity activity, ViewGroup containerLayout, String placementId, ContainerType containerType, NativeVideoCallback listener, TeadsConfiguration configuration) {
        this(activity, containerLayout, placementId, containerType, listener, configuration, null, null);
    }

    /**
     * The public constructors pass null for the page-change listener, used only by inSwipe, and
     * for the WebView client, used only by the non-list inRead and inBoard containers.
     */
    private NativeVideoAd(Activity activity, ViewGroup containerLayout, String placementId, ContainerType containerType, NativeVideoCallback listener, TeadsConfiguration configuration, ViewPager.OnPageChangeListener listener2, WebViewClient wvClient) {
        if(!VersionCheck.isSupported())
        {
            TeadsLog.e(TAG, "This android version is not supported by Teads Android SDK (<16)");
            return;
        }

        this.placementId = placementId;

        this.activity = activity;

        // Containers and the request client get the application context; the activity itself is
        // kept for the inSwipe fragment manager and for loadAd.
        Context context = this.activity.getApplicationContext();

        adLoaded = false;
        adLoading = false;

        setListener(listener);
        adRequester = new AdServerClient(context);
        adRequester.setPlacement(placementId, AdContent.PlacementAdType.PlacementAdTypeNativeVideo);

        // If the config is null, create a default one.
        if (configuration != null) {
            this.configuration = configuration;
        } else {
            this.configuration = new TeadsConfiguration();
        }

        this.containerType = containerType;
        // Every type except inLine needs a layout, so a missing one fails here before any
        // container is built.
        if(containerLayout == null && this.containerType != ContainerType.inLine)
            throw new NullPointerException("Given view/FrameLayout is null");

        // Plug in the ad container
        switch (this.containerType) {
            case inRead:
                TeadsLog.i(TAG, "New inReadAdContainer");
                // ListView and RecyclerView layouts get the expandable container for both inRead
                // and inBoard; any other ViewGroup gets the plain container.
                if(containerLayout instanceof ListView || containerLayout instanceof RecyclerView) {
                    container = new ExpandableAdContainer(context, containerLayout, this.configuration);
                }
                else {
                    container = new InReadAdContainer(context, containerLayout, this.configuration, wvClient);
                }
                break;
            case inBoard:
                TeadsLog.i(TAG, "New inBoardAdContainer");
                if(containerLayout instanceof ListView || containerLayout instanceof RecyclerView) {
                    // Writes to the configuration object the caller passed in, unless the caller
                    // passed null, so the caller's configuration also ends up with ad position 0.
                    this.configuration.adPosition = 0;
                    container = new ExpandableAdContainer(context, containerLayout, this.configuration);
                }
                else {
                    container = new InBoardAdContainer(context, containerLayout, this.configuration, wvClient);
                }
                break;
            case inSwipe:
                TeadsLog.i(TAG, "New inSwipeAdContainer");
                // The activity must be a FragmentActivity here, otherwise this cast throws
                // ClassCastException.
                container = new InSwipeAdContainer(context, ((FragmentActivity)activity).getSupportFragmentManager(), containerLayout, this.configuration, listener2);
                break;
            case inLine:
                // The simple container does not need a layout based on the FrameLayout
                TeadsLog.i(TAG, "New SimpleAdContainer");
                container = new SimpleAdContainer(context, this.configuration);
                // A given layout must be a tv.teads.sdk.adContainer.layout.NativeVideoLayout, or the cast throws
                // ClassCastException.
                if(containerLayout != null) {
                    ((SimpleAdContainer)container).setContainerLayout((tv.teads.sdk.adContainer.layout.NativeVideoLayout)containerLayout);
                }
                break;
            default:
                new NullPointerException("Null NativeVideo container type.").printStackTrace();
        }

    }

    /**
     * Called at the end of destroy to tell the callback that cleanup has finished.
     */
    public void notifyCleaned() {
        TeadsLog.i(TAG, "teadsNativeVideoDidClean");
        if(listener != null)
            listener.onCleaned();
    }

    @Override
    public void onFailPlayingVideo() {
        TeadsLog.i(TAG, "teadsNativeVideoDidFailPlayingVideo");
        container.hide();
        adLoading = adLoaded = false;
        if(listener != null) {
            listener.onFailed(AdResponse.InternalError);
        }
    }


    // setter
    public void setListener(NativeVideoCallback listener) {
        this.listener = listener;
    }

    // Video events
    @Override
    public void onDismissFullscreen(boolean shouldMount) {
        TeadsLog.i(TAG, "teadsNativeVideoDidDismissFullscreen");
        if (!shouldMount) {
            container.restore();
        }
        if(listener != null)
            listener.onDismissFullscreenDone();
    }

    @Override
    public void onWillLoad() {
        TeadsLog.i(TAG, "teadsNativeVideoWillLoad");
        if(listener != null)
            listener.onWillLoad();
    }

    @Override
    public void onDidLoad() {
        TeadsLog.i(TAG, "teadsNativeVideoDidLoad");
        adLoading = false;
        adLoaded = true;
        if(this.loader != null) {
            container.setAdContent(loader);
            TeadsLog.d(TAG, "didLoad registry #" + container.getAdContentId() + " hash:" + hashCode());

            if(listener != null)
                listener.onLoaded();

        }
    }

    @Override
    public void onPlay() {
        container.onPlayerReady();
    }

    @Override
    public void onShowContainer() {
        TeadsLog.i(TAG, "teadsNativeRequestShowContainer");
        if (container != null) {
            container.show();
        }
    }

    @Override
    public void onHideContainer() {
        TeadsLog.i(TAG, "teadsNativeRequestHideContainer");
        if (container != null) {
            container.hide();
        }
    }

    @Override
    public void onDidStart() {
        TeadsLog.i(TAG, "teadsNativeVideoDidStart");
        if(listener != null)
            listener.onStart();
    }

    @Override
    public void onWillStop() {
        TeadsLog.i(TAG, "teadsNativeVideoWillStop");
        if(listener != null)
            listener.onWillStop();
    }

    @Override
    public void onDidStop() {
        TeadsLog.i(TAG, "teadsNativeVideoDidStop");
        if(listener != null)
            listener.onStop();
    }

    @Override
    public void onDidPause() {
        TeadsLog.i(TAG, "teadsNativeVideoDidPause");
        if(listener != null)
            listener.onPause();
    }

    @Override
    public void onDidResume() {
        TeadsLog.i(TAG, "teadsNativeVideoDidResume");
        if(listener != null)
            listener.onResume();
    }

    @Override
    public void onDidMute() {
        TeadsLog.i(TAG, "teadsNativeVideoDidMute");
        if(listener != null)
            listener.onMute();
    }

    @Override
    public void onDidUnmute() {
        TeadsLog.i(TAG, "teadsNativeVideoDidUnmute");
        if(listener != null)
            listener.onUnmute();
    }

    @Override
    public void onDidOpenBrowser() {
        TeadsLog.i(TAG, "teadsNativeVideoDidOpenBrowser");
        if(listener != null)
            listener.onOpenBrowser();
    }

    @Override
    public void onDidCloseBrowser() {
        TeadsLog.i(TAG, "teadsNativeVideoDidCloseBrowser");
        container.restore();
        if(listener != null)
            listener.onCloseBrowser();
    }

    @Override
    public void onWillEnterFullscreen() {
        TeadsLog.i(TAG, "teadsNativeVideoWillEnterFullscreen");
        // The container switches to fullscreen before the callback is told about it.
        container.openFullscreen();
        if(listener != null)
            listener.onWillEnterFullscreen();
    }

    @Override
    public void onDidEnterFullscreen() {
        TeadsLog.i(TAG, "teadsNativeVideoDidEnterFullscreen");
        if(listener != null)
            listener.onEnterFullscreen();
    }

    @Override
    public void onWillDismissFullscreen() {
        TeadsLog.i(TAG, "teadsNativeVideoWillDismissFullscreen");
        if(listener != null)
            listener.onWillDismissFullscreen();
    }

    @Override
    public void onWillExpand() {
        TeadsLog.i(TAG, "teadsNativeVideoWillExpand");
        if(listener != null)
            listener.onWillExpand();
    }

    @Override
    public void onDidExpand() {
        TeadsLog.i(TAG, "teadsNativeVideoDidExpand");
        if(listener != null)
            listener.onExpand();
    }

    @Override
    public void onWillCollapse() {
        TeadsLog.i(TAG, "teadsNativeVideoWillCollapse");
        if(listener != null)
            listener.onWillCollapse();
    }

    @Override
    public void onDidCollapse() {
        TeadsLog.i(TAG, "teadsNativeVideoDidCollapse");
        // Resets the container and clears adLoaded but keeps the loader; the next loadAd releases
        // that loader before creating a new one.
        container.reset();
        adLoaded = false;
        if(listener != null)
            listener.onCollapse();
    }

    @Override
    public void onDidSkip() {
        TeadsLog.i(TAG, "teadsNativeVideoDidSkip");
        if(listener != null)
            listener.onSkip();
    }

    @Override
    public void onDidSkipEnable() {
        TeadsLog.i(TAG, "teadsNativeVideoDidSkipEnable");
        // Enables the container's skip control before notifying the callback.
        container.setSkipEnabled(true);
        if(listener != null)
            listener.onSkipEnabled();
    }

    /**
     * Starts an asynchronous ad load. Returns at once while a load is running or an ad is loaded,
     * until failure, collapse or destroy clear the flags. Otherwise it builds new content that
     * reports its events to this instance, optionally primes it with the forced media URL, and
     * sends the server request.
     */
    public void loadAd() {
        if(adLoading)
        {
            return;
        }

        // ignore if already loaded
        if(adLoaded)
        {
            return;
        }

        if(!VersionCheck.isSupported())
            return;

        // Set before the request goes out, so a second call made during the request returns early.
        adLoading = true;

        // Retrieve the ad asynchronously from the ad server. A loader left by a failure or a
        // collapse releases its player first.
        if (loader != null) {
            loader.release();
        }
        loader = new NativeVideoAdContent(this.activity.getApplicationContext(), this.configuration);

        loader.setPlayerListener(this);

        if(this.forceUrl != null && !this.forceUrl.toString().isEmpty()) {
            TeadsLog.e(TAG, "Load force URL : " + this.forceUrl);

            tv.teads.sdk.adServer.adObject.AdObject adObject = new tv.teads.sdk.adServer.adObject.AdObject();
            adObject.setMediaUrl(forceUrl);

            loader.setupPlayer(adObject);
        }

        // The response arrives later and reads the loader field at that moment; if destroy ran in
        // between, the field is null and the ad object is ignored.
        adRequester.requestAd(new AbstractAdResponseListener() {
            @Override
            public void onAdResponse(AdResponse reason) {
                TeadsLog.i(TAG, "Fail to load the Ad : " + reason.toString());
                // A failed request clears both flags so that loadAd can be called again.
                adLoading = adLoaded = false;

                if(listener != null)
                    listener.onFailed(reason);
            }

            @Override
            public void onAdObject(tv.teads.sdk.adServer.adObject.AdObject adObject) {
                if(loader != null)
                    loader.setupPlayer(adObject);
            }

        });
    }

    /**
     * Cancels any pending request, releases the player, cleans the container, drops the loader,
     * clears both flags, then notifies the callback through notifyCleaned.
     */
    public void destroy() {

        if(!VersionCheck.isSupported())
            return;

        // Logging only; skipped when the container holds no content.
        if(container.getAdContent() != null)
            TeadsLog.d(TAG, "clean hash #" + hashCode());

        if(adRequester != null)
            adRequester.cancelRequest();

        if (loader != null) {
            loader.release();
        }

        container.clean();

        loader = null;
        adLoading = adLoaded = false;

        this.notifyCleaned();
    }
}
