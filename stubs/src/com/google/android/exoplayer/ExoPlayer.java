// Stand-in for the player library's (ExoPlayer 1.x) player: a state machine on the caller's looper.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays renderers on the looper of the thread that made it, in ticks of 10 ms. Like an asynchronous
 * player, it stays idle after prepare until its first tick prepares the renderers.
 */
public final class ExoPlayer {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    /** Makes players. */
    public static final class Factory {

        /**
         * Both buffer arguments are ignored here; the real factory uses them as the buffered
         * amounts needed to start and to resume playback.
         */
        public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
            return new ExoPlayer(rendererCount);
        }
    }

    /** Something the player can send a message to. */
    public interface ExoPlayerComponent {

        void handleMessage(int messageType, Object message) throws ExoPlaybackException;
    }

    /** Listens to the player. */
    public interface Listener {

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);

        void onPlayWhenReadyCommitted();
    }

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.myLooper());
    private final Runnable work = this::doWork;
    private final boolean[] disabled;
    private TrackRenderer[] renderers;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private long positionUs;
    private long lastTickMs;

    private ExoPlayer(int rendererCount) {
        disabled = new boolean[rendererCount];
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setRendererEnabled(int rendererIndex, boolean enabled) {
        disabled[rendererIndex] = !enabled;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * onPlayWhenReadyCommitted is never called here, while the real player calls it once its
     * playback thread has applied the change.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            lastTickMs = SystemClock.elapsedRealtime();
            for (Listener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
            if (state == STATE_BUFFERING || state == STATE_READY) {
                handler.post(work);
            }
        }
    }

    /** Sends a message that the target gets on this player's looper. */
    public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
        handler.post(() -> blockingSendMessage(target, messageType, message));
    }

    /** Sends a message that the target gets before this call returns. */
    public void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message) {
        try {
            target.handleMessage(messageType, message);
        } catch (ExoPlaybackException e) {
            fail(e);
        }
    }

    public void seekTo(long positionMs) {
        positionUs = positionMs * 1000;
        if (state > STATE_PREPARING) {
            for (TrackRenderer renderer : enabledRenderers()) {
                renderer.seekTo(positionUs);
            }
            handler.post(work);
        }
    }

    /** Stops: back to idle at the start, without renderers. */
    public void stop() {
        handler.removeCallbacks(work);
        renderers = null;
        positionUs = 0;
        setState(STATE_IDLE);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        renderers = null;
        listeners.clear();
        state = STATE_IDLE;
    }

    public int getPlaybackState() {
        return state;
    }

    public long getCurrentPosition() {
        return positionUs / 1000;
    }

    /** Returns the longest duration that a renderer knows, -1 if none knows one. */
    public long getDuration() {
        long durationUs = -1;
        if (renderers != null) {
            for (TrackRenderer renderer : renderers) {
                if (renderer instanceof MediaCodecTrackRenderer) {
                    durationUs = Math.max(durationUs, ((MediaCodecTrackRenderer) renderer).source.durationUs);
                }
            }
        }
        return durationUs < 0 ? -1 : durationUs / 1000;
    }

    public void prepare(TrackRenderer... renderers) {
        this.renderers = renderers;
        handler.post(work);
    }

    private TrackRenderer[] enabledRenderers() {
        int count = 0;
        TrackRenderer[] enabled = new TrackRenderer[renderers.length];
        for (int i = 0; i < renderers.length; i++) {
            if (!disabled[i]) {
                enabled[count++] = renderers[i];
            }
        }
        return Arrays.copyOf(enabled, count);
    }

    private void doWork() {
        handler.removeCallbacks(work);
        if (renderers == null) {
            return;
        }
        try {
            long nowMs = SystemClock.elapsedRealtime();
            if (state == STATE_IDLE) {
                setState(STATE_PREPARING);
                for (TrackRenderer renderer : enabledRenderers()) {
                    renderer.doPrepare(positionUs);
                }
            } else if (playWhenReady && state != STATE_ENDED) {
                positionUs += (nowMs - lastTickMs) * 1000;
                long durationMs = getDuration();
                if (durationMs >= 0) {
                    positionUs = Math.min(positionUs, durationMs * 1000);
                }
                for (TrackRenderer renderer : enabledRenderers()) {
                    renderer.doSomeWork(positionUs, nowMs * 1000);
                }
            }
            lastTickMs = nowMs;
            boolean ready = true;
            boolean ended = true;
            for (TrackRenderer renderer : enabledRenderers()) {
                ready &= renderer.isReady();
                ended &= renderer.isEnded();
            }
            setState(ended ? STATE_ENDED : ready ? STATE_READY : STATE_BUFFERING);
            if (state == STATE_BUFFERING || state == STATE_READY && playWhenReady) {
                handler.postDelayed(work, 10);
            }
        } catch (ExoPlaybackException e) {
            fail(e);
        }
    }

    /** Reports the error first, then the drop to idle. */
    private void fail(ExoPlaybackException error) {
        handler.removeCallbacks(work);
        renderers = null;
        for (Listener listener : listeners) {
            listener.onPlayerError(error);
        }
        setState(STATE_IDLE);
    }

    private void setState(int state) {
        if (this.state != state) {
            this.state = state;
            for (Listener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }
}
