// Stand-in for the player library's (ExoPlayer 1.x) renderer base class.
package com.google.android.exoplayer;

/**
 * A renderer that the player prepares, then renders tick by tick, and sends messages to.
 */
public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

    /** What doPrepare returns once prepared. */
    protected static final int STATE_PREPARED = 1;

    public static final long UNKNOWN_TIME_US = -1;

    /** A duration that matches the longest of the other renderers'. */
    public static final long MATCH_LONGEST_US = -2;

    /** A buffered position at the end of the track. */
    public static final long END_OF_TRACK_US = -3;

    /** Prepares for rendering from {@code positionUs}; returns STATE_PREPARED once prepared. */
    protected abstract int doPrepare(long positionUs) throws ExoPlaybackException;

    protected abstract void doSomeWork(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException;

    protected abstract boolean isReady();

    /** Playback moved to {@code positionUs}. */
    protected abstract void seekTo(long positionUs);

    protected abstract boolean isEnded();

    protected long getDurationUs() {
        return UNKNOWN_TIME_US;
    }

    protected long getBufferedPositionUs() {
        return UNKNOWN_TIME_US;
    }

    protected long getCurrentPositionUs() {
        return UNKNOWN_TIME_US;
    }

    /** Takes no messages. */
    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }
}
