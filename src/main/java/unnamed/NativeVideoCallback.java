/*
 * Callbacks through which the publisher follows one ad's life cycle: loading, playback, sound,
 * browser, fullscreen, expand and collapse, skip, and cleanup. Pairs such as onWillStop and onStop
 * mark the start and the end of one transition.
 */
package unnamed;

/**
 * The publisher's listener of one NativeVideoAd.
 */
public interface NativeVideoCallback {
    void onWillLoad();

    void onLoaded();

    void onFailed(AdResponse reason);

    void onStart();

    void onWillStop();

    void onStop();

    void onPause();

    void onResume();

    void onMute();

    void onUnmute();

    void onOpenBrowser();

    void onCloseBrowser();

    void onWillEnterFullscreen();

    void onEnterFullscreen();

    void onWillDismissFullscreen();

    void onDismissFullscreenDone();

    void onWillExpand();

    void onExpand();

    void onWillCollapse();

    void onCollapse();

    void onSkip();

    void onSkipEnabled();

    void onCleaned();
}
