// Stand-in for the player library's (ExoPlayer 1.x) renderer that renders nothing.
package com.google.android.exoplayer;

/**
 * Fills an empty renderer slot: always ready and ended.
 */
public class DummyTrackRenderer extends TrackRenderer {

    @Override
    protected int doPrepare(long positionUs) {
        return STATE_PREPARED;
    }

    @Override
    protected void doSomeWork(long positionUs, long elapsedRealtimeUs) {
    }

    @Override
    protected boolean isReady() {
        return true;
    }

    @Override
    protected void seekTo(long positionUs) {
    }

    @Override
    protected boolean isEnded() {
        return true;
    }
}
