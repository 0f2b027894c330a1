/*
 * Drives a fullscreen ad's playback and event tracking by reacting to callbacks from its native
 * video player. Player events such as start, progress, touch, pause and completion become tracking
 * calls on the ad object and lifecycle calls on the tracker. The mute and skip buttons wired in
 * attachLayout route taps back into the same methods. Quartile progress lives in nextProgressMark
 * and quartileCount, which release() resets when it releases the player. Completion, collapse and
 * fullscreen dismissal all end in release(), completion only when a tracker is set.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.teads.sdk.adContainer.activity.BrowserActivity;
import tv.teads.sdk.adContent.AdContent;
import tv.teads.sdk.publisher.TeadsLog;

/**
 * Fullscreen ad content that listens to its native video player.
 */
public class FullscreenAdContent extends AdContent implements VideoPlayerListener {

    /**
     * May be null. isPlaying, isMuted, muteVideo, unmute and attachLayout check for that before
     * using it.
     */
    protected NativeVideoPlayer nativeVideoPlayer;
    /**
     * Created once in onShown when the skip delay is positive; registerSkipButton hands later text
     * views to it.
     */
    private SkipCountdownManager skipCountdown;

    private BitmapDrawable thumbnail;

    /**
     * Playback position in ms at which the next quartile fires; 0 means it has not yet been
     * computed from the duration.
     */
    private long nextProgressMark;
    /**
     * Quartiles crossed so far: counts 1, 2 and 3 fire first quartile, midpoint and third
     * quartile.
     */
    private int quartileCount;
    /**
     * Set on a click that opens the browser: false when the click paused playback, true when the
     * player was already not playing.
     */
    private boolean pausedByTouch;
    protected AdContentTracker tracker;

    /** A subclass gives the context, the tracker and, for a video creative, the player. */
    protected FullscreenAdContent() {
        super(null, null);
    }

    @Override
    public void didCloseBrowser() {

    }

    /**
     * Runs only with a tracker, in the order onClosing, release(), onClosed, so the player is
     * released before the close is reported.
     */
    private void releaseResources() {
        if (tracker != null) {
            tracker.onClosing();
            release();
            tracker.onClosed();
        }
    }

    public NativeVideoPlayer getNativeVideoPlayer() {
        return nativeVideoPlayer;
    }

    public void resumeVideo() {
        // A VAST creative plays through the native player; a URL creative has nothing to resume
        // here, but the resume is tracked either way.
        switch (adObject.getCreativeType()) {
            case CreativeDataVast:
                nativeVideoPlayer.play();
                break;
            case CreativeDataUrl:
                break;
        }
        adObject.trackResume(context);
    }

    public void pauseVideo() {
        // As in resumeVideo, only a VAST creative touches the player; the pause is tracked for
        // every creative type.
        switch (adObject.getCreativeType()) {
            case CreativeDataVast:
                nativeVideoPlayer.pause();
                break;
            case CreativeDataUrl:
                break;
        }
        adObject.trackPause(context);
    }

    public BitmapDrawable getThumbnail() {
        return thumbnail;
    }

    public void muteVideo() {
        // Without a player nothing is muted and no mute event is tracked.
        if (getNativeVideoPlayer() != null) {
            TeadsLog.d("FullscrenAdContent", "requestMute");
            getNativeVideoPlayer().mute();
            adObject.trackMute(context);
        }
    }

    public void skip() {
        TeadsLog.e("FullscrenAdContent", "requestSkip");
        // A registered countdown is cancelled before the skip is tracked.
        if (skipCountdownListener != null) {
            skipCountdownListener.onCountdownCancel();
        }
        adObject.trackSkip(context);
    }

    @Override
    public void nativeVideoPlayerIsLoaded() {
        TeadsLog.e("FullscrenAdContent", "nativeVideoPlayerIsLoaded");
        // The player calls this once, after its first preparation, and it becomes the tracker's
        // load event.
        if (tracker != null) {
            tracker.onLoaded();
        }
    }

    @Override
    public void setPosition(int position) {
        super.setPosition(position);
    }

    /**
     * With a 20000 ms duration the marks fall at 5000, 10000 and 15000. Each crossing moves the
     * mark one quarter on, so at most one quartile fires per 1000 ms tick. While the duration reads
     * 0, the mark stays 0 and no quartile fires.
     */
    @Override
    public void nativeVideoPlayerProgress(long p) {
        if (nativeVideoPlayer != null) {
            // The duration is read lazily because it can be 0 before preparation; the first mark
            // is retried on each tick until it is positive.
            if (0 == nextProgressMark) {
                nextProgressMark = nativeVideoPlayer.getDuration() / 4;
            }

            // Strictly greater: with the mark at 5000, a tick at 5000 does not fire and one at
            // 5001 does.
            if (nextProgressMark > 0 && p > nextProgressMark) {
                quartileCount = quartileCount + 1;
                nextProgressMark += nativeVideoPlayer.getDuration() / 4;
                // A count of 4 or more matches no branch and only moves the mark on; completion is
                // tracked in nativeVideoPlayerFinishPlaying.
                if (quartileCount == 1) {
                    adObject.trackFirstQuartile(context);
                }
                else if (quartileCount == 2) {
                    adObject.trackMidpoint(context);
                }
                else if (quartileCount == 3) {
                    adObject.trackThirdQuartile(context);
                }
            }

            // The position is forwarded on every tick, whether or not a quartile was crossed.
            adObject.setPosition(context, p);

            // The tracker is told each time the ad object reports that a progress point was
            // reached.
            if (adObject.trackProgress(context, p)) {
                tracker.onProgressReached();
            }
        }
    }

    public void setThumbnail(BitmapDrawable thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public void onShown(View parentView) {
        // Skip UI is set up only while there is no player or the player is still unreleased.
        if (nativeVideoPlayer == null || !nativeVideoPlayer.isReleased()) {
            // With a positive delay, the skip text shows the delay and a countdown manager is made
            // once, with empty callbacks; later views come in through registerSkipButton.
            if (getAdObject().getSkipDelay() > 0) {
                TextView skipTextView = (TextView) parentView.findViewById(ResourceUtils.getResourceId(context, "id", "teads_ButtonSkipTextView"));
                skipTextView.setText(Integer.toString(getAdObject().getSkipDelay()));
                if (skipCountdown == null) {
                    skipCountdown = new SkipCountdownManager(getAdObject().getSkipDelay(), skipTextView, new SkipCountdownListener() {
                        @Override
                        public void onCountdownCancel() {
                        }

                        @Override
                        public void onCountdownEnd() {
                        }
                    });
                }
            }
            else if (getAdObject().getSkipDelay() != 0) {
                // A delay of -1 hides and disables the skip container. Other negative values leave
                // it as it is, and a delay of 0 does nothing.
                if (getAdObject().getSkipDelay() == -1) {
                    View skipButtonContainer = parentView.findViewById(ResourceUtils.getResourceId(context, "id", "teads_ButtonSkipContainer"));
                    skipButtonContainer.setVisibility(View.GONE);
                    skipButtonContainer.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void attachLayout(final ViewGroup parentView) {
        // Mute and skip buttons are wired only for a NativeVideoLayout, but the player attaches to
        // any parent.
        if (parentView instanceof tv.teads.sdk.adContainer.layout.NativeVideoLayout) {
            final tv.teads.sdk.adContainer.layout.NativeVideoLayout layout = (tv.teads.sdk.adContainer.layout.NativeVideoLayout) parentView;
            layout.getMuteButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles from the player's current mute state and sets the button first, so
                    // the icon follows the tap.
                    if (isMuted()) {
                        layout.getMuteButton().setMuted(false);
                        unmute();
                    }
                    else {
                        layout.getMuteButton().setMuted(true);
                        muteVideo();
                    }
                }
            });

            layout.getSkipButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skip();
                }
            });
        }
        if (nativeVideoPlayer != null) {
            nativeVideoPlayer.attach(context, parentView);
        }
    }

    @Override
    public void registerSkipButton(TextView textView, SkipCountdownListener skipCountdownListener) {
        // Three cases: an existing countdown takes the view; a delay of -1 hides and disables the
        // view's parent; otherwise the listener gets onCountdownEnd at once.
        if (skipCountdown != null) {
            skipCountdown.register(textView, skipCountdownListener);
        }
        else if (getAdObject().getSkipDelay() == -1) {
            View parent = (View) textView.getParent();
            parent.setEnabled(false);
            parent.setVisibility(View.GONE);
        }
        else {
            skipCountdownListener.onCountdownEnd();
            TeadsLog.e("FullscrenAdContent", "Unable to register TextView, null mSkipCountdownManager");
        }
    }

    @Override
    public void nativeVideoPlayerError(Exception ex) {
        if (tracker != null) {
            tracker.onError();
        }
    }

    @Override
    public void requestResume(boolean publisherInitiated) {
        TeadsLog.i("FullscrenAdContent", "requestResume");

        // A non-publisher resume is ignored while playback is under EXTERNAL control; a publisher
        // resume always goes through.
        if (!publisherInitiated && playbackControl == PlaybackControl.EXTERNAL) {
            TeadsLog.i("FullscrenAdContent", "Teads Ad is curently managed by the publisher until next external resume");
        }
        else {
            resumeVideo();
        }
    }

    @Override
    public void nativeVideoPlayerViewAttached() {
        TeadsLog.e("FullscrenAdContent", "nativeVideoPlayerViewAttached");
    }

    @Override
    public void nativeVideoPlayerDidStartPlaying() {
        TeadsLog.e("FullscrenAdContent", "nativeVideoPlayerDidStartPlaying");
        // Impression, creative view and start are tracked on each start the player reports, which
        // includes starting again after a pause.
        adObject.trackImpression(context);
        adObject.trackCreativeView(context);
        adObject.trackStart(context);
    }

    @Override
    public void nativeVideoPlayerDidTouch() {
        TeadsLog.e("FullscrenAdContent", "nativeVideoPlayerDidTouch");

        // Without a click URL the touch is ignored: nothing is tracked and no browser opens.
        if (getAdObject().getClickUrl() == null || getAdObject().getClickUrl().isEmpty()) {
            TeadsLog.e("FullscrenAdContent", "Teads SDK : Nothing to do when touching.");
            return;
        }

        adObject.trackClick(context);

        if (isPlaying()) {
            requestPause();
            pausedByTouch = false;
        }
        else {
            // the native video player was not playing
            pausedByTouch = true;
        }

        // The adContentId extra identifies this content to the browser activity.
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity.
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("extra_url", getAdObject().getClickUrl());
        intent.putExtra("open_show_back", true);
        intent.putExtra("open_show_forward", true);
        intent.putExtra("open_show_refresh", true);
        intent.putExtra("adcontent_id", adContentId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void nativeVideoPlayerDidTouchBackground() {
        TeadsLog.d("FullscrenAdContent", "nativeVideoPlayerDidTouchBackground");

        // Without a background URL, a background touch falls back to a normal touch that uses the
        // click URL.
        if (getAdObject().getBackgroundClickUrl() == null || getAdObject().getBackgroundClickUrl().isEmpty()) {
            nativeVideoPlayerDidTouch();
            return;
        }

        getAdObject().trackBackgroundClick(context);

        if (isPlaying()) {
            requestPause();
            pausedByTouch = false;
        }
        else {
            // the native video player was not playing
            pausedByTouch = true;
        }

        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("extra_url", getAdObject().getBackgroundClickUrl());
        intent.putExtra("open_show_back", true);
        intent.putExtra("open_show_forward", true);
        intent.putExtra("open_show_refresh", true);
        intent.putExtra("adcontent_id", adContentId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void nativeVideoPlayerDidPause() {
        adObject.trackPause(context);
    }

    @Override
    public void nativeVideoPlayerFinishPlaying() {
        TeadsLog.e("FullscrenAdContent", "nativeVideoPlayerFinishPlaying");
        adObject.trackComplete(context);
        // With a tracker, completion closes the ad and releases the player through release().
        releaseResources();
    }

    @Override
    public void release() {
        // The thumbnail is dropped, and the quartile state is reset together with the player.
        super.release();
        setThumbnail(null);
        if (adObject != null) {
            switch (adObject.getCreativeType()) {
                // For a VAST creative the player is released without a null check; a URL creative
                // may have no player, so it checks first.
                case CreativeDataVast:
                    nativeVideoPlayer.release();
                    nextProgressMark = 0;
                    quartileCount = 0;
                    break;
                case CreativeDataUrl:
                    if (nativeVideoPlayer != null) {
                        nativeVideoPlayer.release();
                        nextProgressMark = 0;
                        quartileCount = 0;
                    }
                    break;
            }
        }
    }

    @Override
    public void requestPlay() {
        // Play always counts as non-publisher, so it is ignored under EXTERNAL playback control.
        requestResume(false);
    }

    @Override
    public void requestPause() {
        TeadsLog.i("FullscrenAdContent", "requestPause");
        pauseVideo();
    }

    @Override
    public void willExpand() {
        // Expand and collapse map straight onto the tracker's opening, opened, closing and closed
        // events.
        tracker.onOpening();
    }

    @Override
    public void didExpand() {
        tracker.onOpened();
    }

    @Override
    public void willCollapse() {
        tracker.onClosing();
    }

    @Override
    public void didCollapse() {
        tracker.onClosed();
        // onClosed() comes before release() here, while releaseResources() calls release() between onClosing()
        // and onClosed().
        release();
    }

    @Override
    public boolean isPlaying() {
        return nativeVideoPlayer != null && nativeVideoPlayer.isPlaying();
    }

    @Override
    public boolean isMuted() {
        // Without a player the ad reports itself as not muted.
        boolean muted = false;
        if (nativeVideoPlayer != null) {
            muted = nativeVideoPlayer.isMuted();
        }
        else {
            TeadsLog.d("FullscrenAdContent", "#" + adContentId + " Null nativeVideoPlayer");
        }
        return muted;
    }

    @Override
    public boolean isClicked() {
        return false;
    }

    @Override
    public void unmute() {
        if (getNativeVideoPlayer() != null) {
            TeadsLog.d("FullscrenAdContent", "requestUnmute");
            getNativeVideoPlayer().unmute();
            adObject.trackUnmute(context);
        }
    }

    @Override
    public void willDismissFullscreen() {
        // Dismissing fullscreen closes the same way as a collapse: onClosing here, then onClosed
        // followed by release().
        tracker.onClosing();
    }

    @Override
    public void didDismissFullscreen() {
        tracker.onClosed();
        release();
    }
}
