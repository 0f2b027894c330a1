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

    protected NativeVideoPlayer nativeVideoPlayer;
    private SkipCountdownManager skipCountdown;

    private BitmapDrawable thumbnail;

    /**
     * Position in ms at which the next quartile fires. 0 means it has not yet been computed from
     * the duration.
     */
    private long nextProgressMark;
    private int quartileCount;
    private boolean pausedByTouch;
    protected AdContentTracker tracker;

    /** A subclass gives the context, the tracker and, for a video creative, the player. */
    protected FullscreenAdContent() {
        super(null, null);
    }

    @Override
    public void A() {

    }

    /**
     * Without a tracker, nothing is closed or released here.
     */
    private void releaseResources() {
        if (tracker != null) {
            tracker.onClosing();
            k();
            tracker.onClosed();
        }
    }

    public NativeVideoPlayer getNativeVideoPlayer() {
        return nativeVideoPlayer;
    }

    /**
     * The player is driven only for VAST creatives. The call after the switch runs for both
     * creative types.
     */
    public void resumeVideo() {
        switch (c.a()) {
            case CreativeDataVast:
                nativeVideoPlayer.play();
                break;
            case CreativeDataUrl:
                break;
        }
        c.e(a_3);
    }

    public void pauseVideo() {
        switch (c.a()) {
            case CreativeDataVast:
                nativeVideoPlayer.pause();
                break;
            case CreativeDataUrl:
                break;
        }
        c.d(a_3);
    }

    public BitmapDrawable getThumbnail() {
        return thumbnail;
    }

    public void muteVideo() {
        if (getNativeVideoPlayer() != null) {
            TeadsLog.b("FullscrenAdContent", "requestMute");
            getNativeVideoPlayer().mute();
            c.l(a_3);
        }
    }

    public void skip() {
        TeadsLog.a("FullscrenAdContent", "requestSkip");
        if (e_2 != null) {
            e_2.onCountdownCancel();
        }
        c.n(a_3);
    }

    @Override
    public void nativeVideoPlayerIsLoaded() {
        TeadsLog.a("FullscrenAdContent", "nativeVideoPlayerIsLoaded");
        if (tracker != null) {
            tracker.onLoaded();
        }
    }

    @Override
    public void a(int position) {
        super.a(position);
    }

    /**
     * With a 20000 ms duration the marks fall at 5000, 10000 and 15000. Each crossing moves the
     * mark one quarter on, so at most one quartile fires per 1000 ms tick. While the duration reads
     * 0, the mark stays 0 and no quartile fires.
     */
    @Override
    public void nativeVideoPlayerProgress(long p) {
        if (nativeVideoPlayer != null) {
            if (0 == nextProgressMark) {
                nextProgressMark = nativeVideoPlayer.getDuration() / 4;
            }

            if (nextProgressMark > 0 && p > nextProgressMark) {
                quartileCount = quartileCount + 1;
                nextProgressMark += nativeVideoPlayer.getDuration() / 4;
                if (quartileCount == 1) {
                    c.h(a_3);
                }
                else if (quartileCount == 2) {
                    c.i(a_3);
                }
                else if (quartileCount == 3) {
                    c.j(a_3);
                }
            }

            c.a(a_3, p);

            if (c.b(a_3, p)) {
                tracker.onProgressReached();
            }
        }
    }

    public void setThumbnail(BitmapDrawable thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public void a(View parentView) {
        if (nativeVideoPlayer == null || !nativeVideoPlayer.isReleased()) {
            if (h().d() > 0) {
                TextView skipTextView = (TextView) parentView.findViewById(ResourceUtils.getResourceId(a_3, "id", "teads_ButtonSkipTextView"));
                skipTextView.setText(Integer.toString(h().d()));
                // The countdown is created once and reused by later calls.
                if (skipCountdown == null) {
                    skipCountdown = new SkipCountdownManager(h().d(), skipTextView, new SkipCountdownListener() {
                        @Override
                        public void onCountdownCancel() {
                        }

                        @Override
                        public void onCountdownEnd() {
                        }
                    });
                }
            }
            else if (h().d() != 0) {
                if (h().d() == -1) {
                    View skipButtonContainer = parentView.findViewById(ResourceUtils.getResourceId(a_3, "id", "teads_ButtonSkipContainer"));
                    skipButtonContainer.setVisibility(View.GONE);
                    skipButtonContainer.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void a(final ViewGroup parentView) {
        if (parentView instanceof tv.teads.sdk.adContainer.layout.NativeVideoLayout) {
            final tv.teads.sdk.adContainer.layout.NativeVideoLayout layout = (tv.teads.sdk.adContainer.layout.NativeVideoLayout) parentView;
            layout.getMuteButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v()) {
                        layout.getMuteButton().setMuted(false);
                        x();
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
            nativeVideoPlayer.attach(a_3, parentView);
        }
    }

    @Override
    public void a(TextView textView, SkipCountdownListener skipCountdownListener) {
        // With no countdown and a value other than -1, the listener is told at once that the
        // countdown finished, so the skip button is not left waiting.
        if (skipCountdown != null) {
            skipCountdown.register(textView, skipCountdownListener);
        }
        else if (h().d() == -1) {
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
    public void a(boolean publisherInitiated) {
        TeadsLog.c("FullscrenAdContent", "requestResume");

        // While playback is EXTERNAL, only a publisher-initiated resume plays the video.
        if (!publisherInitiated && f == PlaybackControl.EXTERNAL) {
            TeadsLog.c("FullscrenAdContent", "Teads Ad is curently managed by the publisher until next external resume");
        }
        else {
            resumeVideo();
        }
    }

    @Override
    public void nativeVideoPlayerViewAttached() {
        TeadsLog.a("FullscrenAdContent", "nativeVideoPlayerViewAttached");
    }

    @Override
    public void nativeVideoPlayerDidStartPlaying() {
        TeadsLog.a("FullscrenAdContent", "nativeVideoPlayerDidStartPlaying");
        c.a(a_3);
        c.b(a_3);
        c.c(a_3);
    }

    @Override
    public void nativeVideoPlayerDidTouch() {
        TeadsLog.a("FullscrenAdContent", "nativeVideoPlayerDidTouch");

        // Without a click URL the tap is ignored and playback continues.
        if (h().k() == null || h().k().isEmpty()) {
            TeadsLog.a("FullscrenAdContent", "Teads SDK : Nothing to do when touching.");
            return;
        }

        c.o(a_3);

        // pausedByTouch ends up true only when the video was not playing at the tap; a playing
        // video is paused and the flag set to false.
        if (u()) {
            n();
            pausedByTouch = false;
        }
        else {
            // the native video player was not playing
            pausedByTouch = true;
        }

        Intent intent = new Intent(a_3, BrowserActivity.class);
        intent.putExtra("extra_url", h().k());
        intent.putExtra("open_show_back", true);
        intent.putExtra("open_show_forward", true);
        intent.putExtra("open_show_refresh", true);
        intent.putExtra("adcontent_id", b_3);
        // FLAG_ACTIVITY_NEW_TASK lets the browser start from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        a_3.startActivity(intent);
    }

    @Override
    public void nativeVideoPlayerDidTouchBackground() {
        TeadsLog.b("FullscrenAdContent", "nativeVideoPlayerDidTouchBackground");

        // Without a background URL the tap is handled as a video tap.
        if (h().i() == null || h().i().isEmpty()) {
            nativeVideoPlayerDidTouch();
            return;
        }

        h().p(a_3);

        if (u()) {
            n();
            pausedByTouch = false;
        }
        else {
            // the native video player was not playing
            pausedByTouch = true;
        }

        Intent intent = new Intent(a_3, BrowserActivity.class);
        intent.putExtra("extra_url", h().i());
        intent.putExtra("open_show_back", true);
        intent.putExtra("open_show_forward", true);
        intent.putExtra("open_show_refresh", true);
        intent.putExtra("adcontent_id", b_3);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        a_3.startActivity(intent);
    }

    @Override
    public void f() {
        c.d(a_3);
    }

    @Override
    public void nativeVideoPlayerFinishPlaying() {
        TeadsLog.a("FullscrenAdContent", "nativeVideoPlayerFinishPlaying");
        c.k(a_3);
        // With a tracker, completion closes the ad and releases the player through k().
        releaseResources();
    }

    @Override
    public void k() {
        super.k();
        setThumbnail(null);
        if (c != null) {
            switch (c.a()) {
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
    public void m() {
        a(false);
    }

    @Override
    public void n() {
        TeadsLog.c("FullscrenAdContent", "requestPause");
        pauseVideo();
    }

    @Override
    public void o() {
        tracker.onOpening();
    }

    @Override
    public void p() {
        tracker.onOpened();
    }

    @Override
    public void q() {
        tracker.onClosing();
    }

    @Override
    public void r() {
        tracker.onClosed();
        // onClosed() comes before k() here, while releaseResources() calls k() between onClosing()
        // and onClosed().
        k();
    }

    @Override
    public boolean u() {
        return nativeVideoPlayer != null && nativeVideoPlayer.isPlaying();
    }

    @Override
    public boolean v() {
        boolean muted = false;
        if (nativeVideoPlayer != null) {
            muted = nativeVideoPlayer.isMuted();
        }
        else {
            TeadsLog.b("FullscrenAdContent", "#" + b_3 + " Null nativeVideoPlayer");
        }
        return muted;
    }

    @Override
    public boolean w() {
        return false;
    }

    @Override
    public void x() {
        if (getNativeVideoPlayer() != null) {
            TeadsLog.b("FullscrenAdContent", "requestUnmute");
            getNativeVideoPlayer().unmute();
            c.m(a_3);
        }
    }

    @Override
    public void y() {
        tracker.onClosing();
    }

    @Override
    public void z() {
        tracker.onClosed();
        k();
    }
}
