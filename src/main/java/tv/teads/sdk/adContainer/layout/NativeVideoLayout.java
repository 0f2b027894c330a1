/*
 * Builds the ad's view tree by inflating a layout resource found by name and keeping references to
 * its parts. setViewHierarchy must run first, because the control, skip and reset methods use
 * those stored views directly. The video height comes from the layout's width and the media ratio
 * given through setRatio. Touches on a host view go through one TouchController at a time, and a
 * single layout listener is told of attach, detach and layout changes.
 */
package tv.teads.sdk.adContainer.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.teads.sdk.adContainer.layout.view.MuteButton;
import unnamed.AdContainer;
import unnamed.MediaInfo;
import unnamed.ResourceUtils;
import unnamed.TouchCallback;
import unnamed.TouchController;

/**
 * The ad layout: a video container with the mute and skip controls over it. It tells its layout
 * listener when it is attached, detached and laid out again.
 */
public class NativeVideoLayout extends FrameLayout implements AdContainer {
    /**
     * Null until setViewHierarchy runs; hasViewHierarchy in the subclass tests exactly this.
     */
    protected ViewGroup videoContainer;
    private View controls;
    private MuteButton muteButton;
    private View skipContainer;
    private View skipButton;
    private TextView skipText;
    /**
     * The media's size when known. A null ratio or a zero side makes the height fall back to 16:9.
     */
    private MediaInfo ratio;
    private AdContainerCallback layoutListener;
    private TouchController touchController;
    /**
     * The view whose touch listener was replaced, kept so removeTouchListener can clear it.
     */
    private ViewGroup touchHost;

    public NativeVideoLayout(Context context) {
        super(context);
    }

    public NativeVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ids are resolved by name at run time through ResourceUtils, not through a generated R class.
     */
    private View find(String name) {
        return findViewById(ResourceUtils.getResourceId(getContext(), "id", name));
    }

    @Override
    public void setViewHierarchy() {
        // Inflating with attach set to true makes the views children of this layout, so find can
        // reach them.
        LayoutInflater.from(getContext()).inflate(ResourceUtils.getResourceId(getContext(), "layout", "teads_nativevideolayout"), this, true);
        videoContainer = (ViewGroup) find("teads_VideoContainerFrameLayout");
        controls = find("teads_ControlsLayout");
        muteButton = (MuteButton) find("teads_ButtonMute");
        skipContainer = find("teads_ButtonSkipContainer");
        skipButton = find("teads_ButtonSkip");
        skipText = (TextView) find("teads_ButtonSkipTextView");
    }

    /** The same views, with the video filling the screen. */
    @Override
    public void setFullScreenViewHierarchy() {
        setViewHierarchy();
        // Changes the inflated params in place, which is why it must come after setViewHierarchy,
        // the call that creates videoContainer.
        videoContainer.getLayoutParams().height = LayoutParams.MATCH_PARENT;
        setBackgroundColor(Color.BLACK);
    }

    /** Touches and scrolls of the host go to the callback. */
    @Override
    public void setTouchListener(ViewGroup host, TouchCallback callback) {
        // Any earlier controller is released first, so at most one host carries this layout's
        // controller at a time.
        removeTouchListener();
        touchHost = host;
        touchController = new TouchController(host, callback);
        host.setOnTouchListener(touchController);
    }

    public void removeTouchListener() {
        if (touchController != null) {
            touchController.release();
            // Clearing the host's listener as well stops touches from reaching the released
            // controller.
            touchHost.setOnTouchListener(null);
            touchController = null;
        }
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        setControlVisibility(VISIBLE);
    }

    public void setLayoutListener(AdContainerCallback listener) {
        layoutListener = listener;
        // A listener set after the view is already attached gets onViewAttached at once, because
        // onAttachedToWindow will not fire again for it.
        if (listener != null && isAttachedToWindow()) {
            listener.onViewAttached(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (layoutListener != null) {
            layoutListener.onViewAttached(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (layoutListener != null) {
            layoutListener.onViewDetached(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The listener hears only layouts that changed size or position.
        if (changed && layoutListener != null) {
            layoutListener.onLayoutChanged();
        }
    }

    public void setControlVisibility(int visibility) {
        controls.setVisibility(visibility);
    }

    /** Shows the skip button in place of the countdown. */
    public void showSkipButton(boolean shown) {
        // The button and the countdown text exclude each other: shown makes the button visible and
        // enabled, hidden shows the text instead.
        skipButton.setVisibility(shown ? VISIBLE : GONE);
        skipButton.setEnabled(shown);
        skipText.setVisibility(shown ? GONE : VISIBLE);
    }

    /** Shows the skip control only for an ad that can be skipped. */
    public void setAdSettings(tv.teads.sdk.adServer.adObject.AdObject settings) {
        // A negative skip delay hides the whole skip area; a delay of zero or more shows it.
        skipContainer.setVisibility(settings.getSkipDelay() < 0 ? GONE : VISIBLE);
    }

    public void setRatio(MediaInfo media) {
        ratio = media;
    }

    public MediaInfo getRatio() {
        return ratio;
    }

    /** Hides the controls and drops the video surface. */
    public void reset() {
        // INVISIBLE keeps the space the controls take. Clearing the text and removing every child
        // of the video container leaves the layout ready for another ad.
        setControlVisibility(INVISIBLE);
        showSkipButton(false);
        skipText.setText("");
        videoContainer.removeAllViews();
    }

    public View getVideoContainer() {
        return videoContainer;
    }

    /** Height of the video at the layout's width, 16:9 until the media gives its size. */
    public int getVideoContainerOptimalHeight() {
        if (ratio != null && ratio.width > 0 && ratio.height > 0) {
            // Worked example: width 1080 with 640x360 media gives 1080*360/640 = 607 after integer
            // division, and the 16:9 fallback also gives 607. Before the first layout, the width
            // is 0 and so is the result.
            return getWidth() * ratio.height / ratio.width;
        }
        return getWidth() * 9 / 16;
    }

    public MarginLayoutParams getMarginLayoutParams() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // When the params are not margin params, a new zero-margin object is returned, and changes
        // to it do not reach the view.
        return params instanceof MarginLayoutParams ? (MarginLayoutParams) params : new MarginLayoutParams(0, 0);
    }

    public MuteButton getMuteButton() {
        return muteButton;
    }

    public View getSkipButton() {
        return skipButton;
    }
}
