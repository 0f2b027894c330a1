// Stand-in for the player library's (ExoPlayer 1.x) renderer base class.
package unnamed;

/**
 * A renderer that the player prepares, then renders tick by tick, and sends messages to.
 */
public abstract class ta implements sn.a {

    /** Prepares for rendering from {@code positionUs}; 1 means prepared. */
    protected abstract int doPrepare(long positionUs) throws sm;

    protected abstract void doRender(long positionUs, long elapsedRealtimeUs) throws sm;

    protected abstract boolean isReady();

    /** Playback moved to {@code positionUs}, as after a seek. */
    protected abstract void onPositionReset(long positionUs);

    protected abstract boolean isEnded();

    /** -1: not known. */
    protected long getTrackType() {
        return -1;
    }

    /** -1: not known. */
    protected long getRendererType() {
        return -1;
    }

    /** -1: not known. */
    protected long getPositionUs() {
        return -1;
    }

    /** Takes no messages. */
    @Override
    public void a(int messageType, Object message) throws sm {
    }
}
