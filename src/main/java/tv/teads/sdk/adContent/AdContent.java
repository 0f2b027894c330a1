package tv.teads.sdk.adContent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.teads.sdk.publisher.TeadsConfiguration;
import unnamed.SkipCountdownListener;
import unnamed.SkipCountdownManager;
import unnamed.VideoPlayerListener;

/**
 * An ad as its container sees it: the ad object, playback requests, and the container's
 * notifications. Containers find it in the AdContentRegistry under its id.
 */
public abstract class AdContent implements VideoPlayerListener {

    /** EXTERNAL: only the publisher resumes playback. */
    public enum PlaybackControl {AUTOMATIC, EXTERNAL}

    public enum PlacementAdType {PlacementAdTypeNativeVideo}

    protected Context context;
    /** Registry id. */
    protected Integer adContentId;
    /** The ad object. */
    protected tv.teads.sdk.adServer.adObject.AdObject adObject;
    protected SkipCountdownManager skipCountdownManager;
    protected SkipCountdownListener skipCountdownListener;
    protected PlaybackControl playbackControl = PlaybackControl.AUTOMATIC;

    public AdContent(Context context, TeadsConfiguration configuration) {
        this.context = context;
    }

    public void setAdContentId(Integer id) {
        adContentId = id;
    }

    public void setAdObject(tv.teads.sdk.adServer.adObject.AdObject adObject) {
        this.adObject = adObject;
    }

    public tv.teads.sdk.adServer.adObject.AdObject getAdObject() {
        return adObject;
    }

    public PlaybackControl getPlaybackControl() {
        return playbackControl;
    }

    /** Playback position in ms, kept by the ad object for its tracking URLs. */
    public void setPosition(int position) {
        adObject.setPosition(context, position);
    }

    /** The container shows the given view. */
    public void onShown(View view) {
    }

    /** Wires the layout's controls and shows the player in it. */
    public abstract void attachLayout(ViewGroup viewGroup);

    /** Shows the skip countdown on the text view and tells the listener when it ends. */
    public abstract void registerSkipButton(TextView textView, SkipCountdownListener listener);

    public void unregisterSkipButton(TextView textView, SkipCountdownListener listener) {
        if (skipCountdownManager != null) {
            skipCountdownManager.unregister(textView, listener);
        }
    }

    /** The ad cannot be shown where it was placed: reported as a playback failure. */
    public void notifyError() {
        nativeVideoPlayerError(new IllegalStateException("The ad layout cannot be shown where it is placed"));
    }

    public abstract void requestResume(boolean publisherInitiated);

    public void release() {
        reset();
    }

    /** Reset: ends the skip countdown. */
    public void reset() {
        if (skipCountdownManager != null) {
            skipCountdownManager.cancel();
            skipCountdownManager = null;
        }
    }

    public abstract void requestPlay();

    public abstract void requestPause();

    /** The container will open. */
    public abstract void willExpand();

    /** The container opened. */
    public abstract void didExpand();

    /** The container will close. */
    public abstract void willCollapse();

    /** The container closed. */
    public abstract void didCollapse();

    /** The container dropped the ad. */
    public void removed() {
        release();
    }

    /** The ad entered fullscreen. */
    public void didEnterFullscreen() {
    }

    public abstract boolean isPlaying();

    public abstract boolean isMuted();

    /** A click has the ad open in the browser or in fullscreen. */
    public abstract boolean isClicked();

    public abstract void unmute();

    /** Fullscreen will close. */
    public abstract void willDismissFullscreen();

    /** Fullscreen closed. */
    public abstract void didDismissFullscreen();

    /** The browser closed. */
    public abstract void didCloseBrowser();
}
