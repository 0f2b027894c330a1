package unnamed;

/**
 * What the ad content tells its NativeVideoAd.
 */
public interface NativeVideoEvents {
    void onFailPlayingVideo();

    /** shouldMount is true when the ad was skipped in fullscreen: its container is not put back. */
    void onDismissFullscreen(boolean shouldMount);

    void onWillLoad();

    void onDidLoad();

    /** The player's view is ready: the container may start playback. */
    void onPlay();

    void onShowContainer();

    void onHideContainer();

    void onDidStart();

    void onWillStop();

    void onDidStop();

    void onDidPause();

    void onDidResume();

    void onDidMute();

    void onDidUnmute();

    void onDidOpenBrowser();

    void onDidCloseBrowser();

    void onWillEnterFullscreen();

    void onDidEnterFullscreen();

    void onWillDismissFullscreen();

    void onWillExpand();

    void onDidExpand();

    void onWillCollapse();

    void onDidCollapse();

    void onDidSkip();

    void onDidSkipEnable();
}
