/*
 * Plays one video ad through a NativeVideoPlayer and turns player events, taps and host requests
 * into NativeVideoEvents callbacks and tracking calls on adObject. setupPlayer must run first: it
 * stores the ad object and creates, initializes and prepares the player that later callbacks and
 * attachLayout use. Quartile, start, completion and click state are kept in fields; release()
 * drops the player and clears that state, and reset() discards the skip countdown. The ad object's
 * click mode decides how taps are handled, its start mode and playbackControl decide how resumes
 * are handled, and its skip delay decides when skipping is offered.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.teads.sdk.adContainer.activity.BrowserActivity;
import tv.teads.sdk.adContent.AdContent;
import tv.teads.sdk.publisher.TeadsConfiguration;
import tv.teads.sdk.publisher.TeadsLog;

/**
 * Video ad content driving a NativeVideoPlayer. It forwards player callbacks to the
 * NativeVideoEvents listener and to tracking through the ad object, and gates clicks, skips and resumes with
 * the flags below.
 */
public class NativeVideoAdContent extends AdContent implements VideoPlayerListener {
    /**
     * Created by setupPlayer and set to null by release(); most methods here check it for null
     * before use.
     */
    private NativeVideoPlayer nativePlayer;
    /**
     * Besides blocking taps, a set flag changes how skip() and nativeVideoPlayerFinishPlaying()
     * end the ad.
     */
    private boolean clicked = false;
    private boolean started = false;
    /**
     * The next quartile threshold as a playback position in ms, not a fixed step: it grows by a
     * quarter of the duration each time one is passed, and 0 means not computed yet.
     */
    private long quartileStepMs;
    /**
     * Number of quartiles reported; values 1 to 3 map to first quartile, midpoint and third
     * quartile.
     */
    private int quartileIndex;
    private NativeVideoEvents playerListener;
    /**
     * Cleared by release(), and by reset() only when a countdown manager exists.
     */
    private boolean skipRequested = false;
    private boolean pausedByClick;
    /**
     * Either this flag or pausedByClick stops requestResume(boolean) from calling play().
     */
    private boolean pendingPause;
    private boolean finished;
    /**
     * Cleared by resetPlaybackState().
     */
    private boolean clickToPlayStarted = false;

    /**
     * Instantiate NativeVideoAdContent
     */
    public NativeVideoAdContent(Context context, TeadsConfiguration configuration) {
        super(context, configuration);
    }

    /**
     * Clears the click flag so nativeVideoPlayerDidTouch() handles taps again.
     */
    @Override
    public void didCloseBrowser() {
        this.clicked = false;
        playerListener.onDidCloseBrowser();
    }

    /**
     * Clears the pause, finish and click-to-play flags; release() calls it after dropping the
     * player.
     */
    protected void resetPlaybackState(){
        this.pausedByClick = false;
        pendingPause = false;
        this.finished = false;
        this.clickToPlayStarted = false;
    }

    //--- Player

    /**
     * Play video, unless it has already finished
     */
    public void play() {
        // Once the finish callback has set finished, play does nothing until resetPlaybackState() runs.
        if (!this.finished && this.nativePlayer != null) {
            this.playerListener.onDidResume();
            this.nativePlayer.play();
            // Every call that gets this far tracks a resume, including the first one that starts
            // playback from requestResume(boolean).
            this.adObject.trackResume(this.context);
        }
    }

    /**
     * Pause video
     */
    public void pausePlayer() {
        if (this.nativePlayer != null) {
            this.nativePlayer.pause();
        }
    }

    /**
     * Get player
     *
     * @return the native video player, or null
     */
    public NativeVideoPlayer getNativePlayer() {
        return this.nativePlayer;
    }

    /**
     * Mute video
     */
    public void mute() {
        // Does nothing, not even tracking, when there is no player.
        if (this.getNativePlayer() != null) {
            TeadsLog.d("NativeVideoAdContent", "requestMute");
            this.getNativePlayer().mute();
            this.adObject.trackMute(this.context);
            playerListener.onDidMute();
        }
    }

    /**
     * Skip the ad
     */
    public void skip() {
        TeadsLog.d("NativeVideoAdContent", "requestSkip");
        // Set before any notification: the tap callbacks ignore taps from now on, and didDismissFullscreen() reads this
        // flag to finish the teardown.
        this.skipRequested = true;
        playerListener.onDidSkip();
        this.adObject.trackSkip(this.context);
        if (this.skipCountdownListener != null) {
            this.skipCountdownListener.onCountdownCancel();
        }
        // While a click has the ad open, the end-of-ad notifications are left to didDismissFullscreen(), which runs
        // them when it sees skipRequested.
        if (!this.clicked) {
            playerListener.onWillStop();
            this.pausePlayer();
            playerListener.onDidStop();
            playerListener.onHideContainer();
        }
    }


    //--- Interface Implementation
    @Override
    public void nativeVideoPlayerIsLoaded() {
        TeadsLog.e("NativeVideoAdContent", "nativeVideoPlayerIsLoaded");
        if (playerListener != null) {
            this.playerListener.onDidLoad();
        }
    }

    @Override
    public void nativeVideoPlayerProgress(long currentPosition) {
        if (this.nativePlayer != null) {
            // The step is computed lazily, on the first position update after release() cleared it. If
            // nativePlayer.getDuration() returns 20000, the step is 5000.
            if ( 0 == this.quartileStepMs ) {
                this.quartileStepMs = this.nativePlayer.getDuration() / 4;
            }
            // At most one quartile advances per update. With a 5000 step, position 5200 gives
            // index 1 and the next threshold is 10000. The fourth quarter is never reported here;
            // completion goes through nativeVideoPlayerFinishPlaying().
            if ( this.quartileStepMs > 0 && currentPosition > this.quartileStepMs ) {
                this.quartileIndex++;
                this.quartileStepMs += this.nativePlayer.getDuration() / 4;
                if (this.quartileIndex == 1) {
                    this.adObject.trackFirstQuartile(this.context);
                } else if (this.quartileIndex == 2) {
                    this.adObject.trackMidpoint(this.context);
                } else if (this.quartileIndex == 3) {
                    this.adObject.trackThirdQuartile(this.context);
                }
            }
            // The position goes to the ad object on every update, whether or not a quartile was
            // crossed.
            this.adObject.setPosition(this.context, currentPosition);
        }
    }

    @Override
    public void onShown(View view) {
        super.onShown(view);

        // None of the skip setup runs while nativePlayer.isReleased() is true.
        if (!this.nativePlayer.isReleased()) {
            if (this.getAdObject().getSkipDelay() > 0) {
                TextView skipTextView = (TextView) view.findViewById(ResourceUtils.getResourceId(this.context, "id", "teads_ButtonSkipTextView"));
                skipTextView.setText(Integer.toString(this.getAdObject().getSkipDelay()));
                if (this.skipCountdownManager == null) {
                    this.skipCountdownManager = new SkipCountdownManager(this.getAdObject().getSkipDelay(), skipTextView, new SkipCountdownListener() {
                        @Override
                        public void onCountdownEnd() {
                            // Also skipped when nativePlayer.isReleased() turned true while counting, the
                            // same condition that guards this setup.
                            if (NativeVideoAdContent.this.nativePlayer == null || !NativeVideoAdContent.this.nativePlayer.isReleased() ) {
                                NativeVideoAdContent.this.playerListener.onDidSkipEnable();
                            }
                        }

                        @Override
                        public void onCountdownCancel() {
                        }
                    });
                } else {
                    if (this.skipCountdownManager.isCountdownFinished()) {
                        this.playerListener.onDidSkipEnable();
                    }
                }
            } else if (this.getAdObject().getSkipDelay() == 0) {
                this.playerListener.onDidSkipEnable();
            } else {
                View skipView = view.findViewById(ResourceUtils.getResourceId(this.context, "id", "teads_ButtonSkipContainer"));
                skipView.setVisibility(View.GONE);
                skipView.setEnabled(false);
            }
        }
    }



    /**
     * Wire the mute and skip buttons and attach the player
     */
    @Override
    public void attachLayout(ViewGroup viewGroup) {

        if (viewGroup instanceof tv.teads.sdk.adContainer.layout.NativeVideoLayout) {

            final tv.teads.sdk.adContainer.layout.NativeVideoLayout teadsAdContainer = (tv.teads.sdk.adContainer.layout.NativeVideoLayout) viewGroup;

            teadsAdContainer.getMuteButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button's muted state is set before mute() or unmute() runs; those also
                    // track the change and notify the listener.
                    if (NativeVideoAdContent.this.isMuted()) {
                        teadsAdContainer.getMuteButton().setMuted(false);
                        NativeVideoAdContent.this.unmute();
                    } else {
                        teadsAdContainer.getMuteButton().setMuted(true);
                        NativeVideoAdContent.this.mute();
                    }
                }
            });

            teadsAdContainer.getSkipButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NativeVideoAdContent.this.skip();
                }
            });
        }

        // The mute and skip buttons are wired only for the NativeVideoLayout container. The player is
        // attached to any container.
        if (nativePlayer != null) {
            this.nativePlayer.attach(this.context, viewGroup);
        }
    }


    /**
     * Register TextView to be called when onCountdownEnd is reached
     */
    @Override
    public void registerSkipButton(TextView textView, SkipCountdownListener listener) {
        // Without a manager there are three cases: a delay of -1 hides the button's parent, a
        // delay of 0 reports the end at once, and any other value, such as a positive delay before
        // onShown(View) has created the manager, is only logged.
        if (this.skipCountdownManager != null) {
            this.skipCountdownManager.register(textView, listener);
        } else if (this.getAdObject().getSkipDelay() == -1) {
            View view = (View) textView.getParent();
            view.setEnabled(false);
            view.setVisibility(View.GONE);
        } else if (this.getAdObject().getSkipDelay() == 0) {
            listener.onCountdownEnd();
        } else {
            TeadsLog.e("NativeVideoAdContent", "Unable to register TextView, null mSkipCountdownManager");
        }
    }

    /**
     * Several methods call the listener without a null check, so it must be set before playback
     * events arrive.
     */
    public void setPlayerListener(NativeVideoEvents nativeVideoInterface) {
        this.playerListener = nativeVideoInterface;
    }

    @Override
    public void nativeVideoPlayerError(Exception e) {
        // Error code 405 is tracked only for CreativeDataVast creatives; the listener is told
        // about the failure for every type.
        if (this.adObject != null && this.adObject.getCreativeType() != null && this.adObject.getCreativeType().equals(tv.teads.sdk.adServer.adObject.AdObject.CreativeType.CreativeDataVast)) {
            this.adObject.trackError(this.context, 405);
        }
        if (playerListener != null) {
            this.playerListener.onFailPlayingVideo();
        }
    }

    @Override
    public void requestResume(boolean playFromPublisher) {
        TeadsLog.e("NativeVideoAdContent", "requestResume");
        // In click-to-play mode a resume only sends onShowContainer() to the listener, and only the first time.
        // Playback itself is not started here.
        if (this.getAdObject().getStartMode() == tv.teads.sdk.adServer.adObject.AdObject.StartMode.NativeVideoStartModeClickToPlay) {
            if (!this.clickToPlayStarted) {
                this.playerListener.onShowContainer();
                this.clickToPlayStarted = true;
            }
        } else if (playFromPublisher || this.playbackControl != PlaybackControl.EXTERNAL) {
            // play() is skipped when the player is already set to play when ready, or when a click
            // pause or a pending pause holds it.
            if (this.nativePlayer == null || !this.nativePlayer.isPlayWhenReady()) {
                if (!pausedByClick && !pendingPause) {
                    play();
                }
            }
        } else {
            TeadsLog.w("NativeVideoAdContent", "Teads Ad is curently managed by the publisher until next external requestResume");
        }
    }

    @Override
    public void nativeVideoPlayerViewAttached() {
        TeadsLog.d("NativeVideoAdContent", "#" + this.adContentId + " nativeVideoPlayerViewAttached");
        if (this.playerListener != null) {
            this.playerListener.onPlay();
        }
    }

    /**
     * onWillLoad fires before the ad object is stored. The switch has only a default branch, so
     * every creative type gets a player from AdContainerFactory built from the ad's media, with
     * this object as its listener, then initialized and prepared. Only
     * NativeVideoSoundModeOffWithControl mutes it at setup, and that mute is not tracked.
     */
    public void setupPlayer(tv.teads.sdk.adServer.adObject.AdObject adObject) {
        if(playerListener != null){
            this.playerListener.onWillLoad();
        }

        this.setAdObject(adObject);

        switch (adObject.getCreativeType()) {
            default:
                nativePlayer = AdContainerFactory.createPlayer(context, getAdObject().getMedia(), this);
                nativePlayer.initialize();
                nativePlayer.prepare();
                switch (this.adObject.getSoundMode()) {
                    case NativeVideoSoundModeOffWithControl:
                        this.nativePlayer.mute();
                        break;
                }
                break;
        }
    }

    @Override
    public void nativeVideoPlayerDidStartPlaying() {
        // Start tracking and notifications fire once per ad, until release() clears started.
        if (!this.started) {
            this.started = true;
            TeadsLog.d("NativeVideoAdContent", "#" + this.adContentId + " nativeVideoPlayerDidStartPlaying");
            // In click-to-play mode, onShowContainer() was already sent from requestResume(boolean).
            if (this.getAdObject().getStartMode() != tv.teads.sdk.adServer.adObject.AdObject.StartMode.NativeVideoStartModeClickToPlay) {
                if(!clickToPlayStarted) {
                    this.playerListener.onShowContainer();
                }
            }

            // Tracked in this order: impression, creative view, start.
            this.adObject.trackImpression(this.context);
            this.adObject.trackCreativeView(this.context);
            this.adObject.trackStart(this.context);

            if (this.playerListener != null) {
                this.playerListener.onDidStart();
            }
        }
    }

    @Override
    public void nativeVideoPlayerDidTouch() {

        if(clicked || skipRequested) {
            return;
        }

        switch (getAdObject().getClickMode()) {
            case NativeVideoClickModeBrowser:
                // With an empty click URL, browser mode falls through to the fullscreen case
                // below.
                if (!TextUtils.isEmpty(this.getAdObject().getClickUrl())) {
                    this.adObject.trackClick(this.context);
                    // A playing video is paused through requestPause(), which tracks the pause.
                    // pausedByClick ends up false in both branches, so it does not block a later
                    // requestResume(boolean).
                    if (this.isPlaying()) {
                        this.requestPause();
                        this.pausedByClick = false;
                    } else {
                        this.pausedByClick = false;
                    }
                    // The extras turn on the browser's back, forward and refresh controls and
                    // carry adContentId; FLAG_ACTIVITY_NEW_TASK lets startActivity run from a
                    // non-Activity context.
                    Intent intent = new Intent(this.context, BrowserActivity.class);
                    intent.putExtra("extra_url", this.getAdObject().getClickUrl());
                    intent.putExtra("open_show_back", true);
                    intent.putExtra("open_show_forward", true);
                    intent.putExtra("open_show_refresh", true);
                    intent.putExtra("adcontent_id", this.adContentId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                    if (this.playerListener != null) {
                        this.playerListener.onDidOpenBrowser();
                    }
                    // Stays set until didCloseBrowser() or didDismissFullscreen() clears it, which blocks further taps.
                    clicked = true;
                    return;
                }
            // Fullscreen mode only notifies the listener and sets clicked.
            case NativeVideoClickModeFullscreen:
                if (this.playerListener != null) {
                    this.playerListener.onWillEnterFullscreen();
                }
                this.clicked = true;
                return;
            // A tap on a playing video pauses it; a tap on a paused one resumes through
            // requestPlay(), which still goes through the playbackControl gate in
            // requestResume(boolean).
            case NativeVideoClickModePlayPause:
                if (this.isPlaying()) {
                    this.requestPause();
                    // Blocks requestResume(boolean) resumes until the next tap resumes through requestPlay().
                    this.pausedByClick = true;
                    return;
                } else {
                    this.pausedByClick = false;
                    this.requestPlay();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Callback when the player background is touched
     */
    @Override
    public void nativeVideoPlayerDidTouchBackground() {
        // Background taps are passed to nativeVideoPlayerDidTouch() unless a skip was requested or
        // a click is open.
        if(!skipRequested) {
            TeadsLog.d(NativeVideoAdContent.class.getSimpleName(), "nativeVideoPlayerDidTouchBackground");
            if (!this.clicked) {
                this.nativeVideoPlayerDidTouch();
            }
        }
    }

    @Override
    public void nativeVideoPlayerDidPause() {
        this.adObject.trackPause(this.context);
    }

    @Override
    public void nativeVideoPlayerFinishPlaying() {
        // Completion is tracked once per playback, because finished stays set until release()
        // clears it. While a click is open, only onHideContainer() is sent, without the stop
        // notifications.
        if (!this.finished) {
            TeadsLog.e("NativeVideoAdContent", "#" + this.adContentId + " nativeVideoPlayerFinishPlaying");
            this.adObject.trackComplete(this.context);
            if (this.playerListener != null && !this.clicked) {
                this.playerListener.onWillStop();
                this.playerListener.onDidStop();
                this.playerListener.onHideContainer();
            } else if (this.clicked && this.playerListener != null) {
                this.playerListener.onHideContainer();
            }
            this.finished = true;
        }
    }

    @Override
    public void release() {
        super.release();

        // The player is released and dropped, so isPlaying() and isMuted() report false and play() does nothing
        // afterwards.
        if(this.nativePlayer != null) {
            this.nativePlayer.release();
            this.nativePlayer = null;
        }

        this.quartileStepMs = 0;
        this.quartileIndex = 0;
        this.skipRequested = false;
        this.started = false;
        resetPlaybackState();
    }

    @Override
    public void reset() {
        // The manager is discarded, so the next onShown(View) builds a fresh countdown.
        if (this.skipCountdownManager != null) {
            skipRequested = false;
            this.skipCountdownManager.cancel();
            this.skipCountdownManager = null;
        }
    }

    @Override
    public void requestPlay() {
        // Counts as a resume not made by the publisher, so outside click-to-play it does nothing
        // while playbackControl is EXTERNAL.
        this.requestResume(false);
    }

    @Override
    public void requestPause() {
        TeadsLog.e("NativeVideoAdContent", "requestPause");
        // In click-to-play mode a pause request is ignored entirely: no pause, notification or
        // tracking.
        if (this.getAdObject().getStartMode() != tv.teads.sdk.adServer.adObject.AdObject.StartMode.NativeVideoStartModeClickToPlay) {
            this.pausePlayer();
            this.playerListener.onDidPause();
            this.adObject.trackPause(this.context);
        }
    }

    @Override
    public void willExpand() {
        this.playerListener.onWillExpand();
    }

    @Override
    public void didExpand() {
        this.playerListener.onDidExpand();
    }

    @Override
    public void willCollapse() {
        this.playerListener.onWillCollapse();
    }

    @Override
    public void didCollapse() {
        // Collapsing ends the ad: the listener hears onDidCollapse(), then the player is released.
        this.playerListener.onDidCollapse();
        this.release();
    }

    @Override
    public void didEnterFullscreen() {
        this.playerListener.onDidEnterFullscreen();
        this.adObject.trackFullscreen(this.context);
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        if (this.nativePlayer != null) {
            isPlaying = this.nativePlayer.isPlaying();
        } else {
            TeadsLog.d("NativeVideoAdContent", "#" + this.adContentId + " Null nativeVideoPlayer");
        }
        return isPlaying;
    }

    @Override
    public boolean isMuted() {
        boolean isMuted = false;
        if (this.nativePlayer != null) {
            isMuted = this.nativePlayer.isMuted();
        } else {
            TeadsLog.d("NativeVideoAdContent", "#" + this.adContentId + " Null nativeVideoPlayer");
        }
        return isMuted;
    }

    @Override
    public boolean isClicked() {
        return this.clicked;
    }

    @Override
    public void unmute() {
        // Like mute(), does nothing without a player.
        if (this.getNativePlayer() != null) {
            TeadsLog.d("NativeVideoAdContent", "requestUnmute");
            this.getNativePlayer().unmute();
            this.adObject.trackUnmute(this.context);
            this.playerListener.onDidUnmute();
        }
    }

    @Override
    public void willDismissFullscreen() {
        if (this.playerListener != null) {
            this.playerListener.onWillDismissFullscreen();
        }
    }

    @Override
    public void didDismissFullscreen() {
        // Clearing clicked makes taps work again; the close is tracked whether or not a skip is
        // pending.
        clicked = false;
        this.adObject.trackClose(this.context);
        if (this.playerListener != null) {
            // A skip requested while the click was open is completed here: release() releases the
            // player, then the end notifications run.
            if (this.skipRequested) {
                this.playerListener.onDismissFullscreen(true);
                this.playerListener.onWillStop();
            } else {
                this.playerListener.onDismissFullscreen(false);
            }
        }

        if (this.skipRequested) {
            release();
            // release() leaves playerListener in place, so these notifications still reach it.
            this.playerListener.onDidStop();
            this.playerListener.onHideContainer();
        }
    }
}
