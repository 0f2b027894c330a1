// Stand-in for the player library's (ExoPlayer 1.x) renderer that renders nothing.
package unnamed;

/**
 * Fills an empty renderer slot: always ready and ended.
 */
public class sl extends ta {

    @Override
    protected int doPrepare(long positionUs) {
        return 1;
    }

    @Override
    protected void doRender(long positionUs, long elapsedRealtimeUs) {
    }

    @Override
    protected boolean isReady() {
        return true;
    }

    @Override
    protected void onPositionReset(long positionUs) {
    }

    @Override
    protected boolean isEnded() {
        return true;
    }
}
