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

    protected Context a_3;
    /** Registry id. */
    protected Integer b_3;
    /** The ad object. */
    protected tv.teads.sdk.adServer.adObject.AdObject c;
    protected SkipCountdownManager d_2;
    protected SkipCountdownListener e_2;
    protected PlaybackControl f = PlaybackControl.AUTOMATIC;

    public AdContent(Context context, TeadsConfiguration configuration) {
        a_3 = context;
    }

    public void setAdContentId(Integer id) {
        b_3 = id;
    }

    public void a(tv.teads.sdk.adServer.adObject.AdObject adObject) {
        c = adObject;
    }

    /** The ad settings. */
    public tv.teads.sdk.adServer.adObject.AdObject h() {
        return c;
    }

    public PlaybackControl getPlaybackControl() {
        return f;
    }

    /** Playback position in ms, kept by the ad object for its tracking URLs. */
    public void a(int position) {
        c.a(a_3, (long) position);
    }

    /** The container shows the given view. */
    public void a(View view) {
    }

    /** Wires the layout's controls and shows the player in it. */
    public abstract void a(ViewGroup viewGroup);

    /** Shows the skip countdown on the text view and tells the listener when it ends. */
    public abstract void a(TextView textView, SkipCountdownListener listener);

    public void unregisterSkipButton(TextView textView, SkipCountdownListener listener) {
        if (d_2 != null) {
            d_2.unregister(textView, listener);
        }
    }

    /** The ad cannot be shown where it was placed: reported as a playback failure. */
    public void notifyError() {
        nativeVideoPlayerError(new IllegalStateException("The ad layout cannot be shown where it is placed"));
    }

    /** Resume request. */
    public abstract void a(boolean publisherInitiated);

    /** Release. */
    public void k() {
        l();
    }

    /** Reset: ends the skip countdown. */
    public void l() {
        if (d_2 != null) {
            d_2.cancel();
            d_2 = null;
        }
    }

    /** Play request. */
    public abstract void m();

    /** Pause request. */
    public abstract void n();

    /** The container will open. */
    public abstract void o();

    /** The container opened. */
    public abstract void p();

    /** The container will close. */
    public abstract void q();

    /** The container closed. */
    public abstract void r();

    /** The container dropped the ad. */
    public void s() {
        k();
    }

    /** The ad entered fullscreen. */
    public void t() {
    }

    /** Playing. */
    public abstract boolean u();

    /** Muted. */
    public abstract boolean v();

    /** A click has the ad open in the browser or in fullscreen. */
    public abstract boolean w();

    /** Unmute. */
    public abstract void x();

    /** Fullscreen will close. */
    public abstract void y();

    /** Fullscreen closed. */
    public abstract void z();

    /** The browser closed. */
    public abstract void A();
}
