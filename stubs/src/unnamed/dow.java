// Stand-in for the player library's (ExoPlayer 1.x) decoding renderer; it decodes nothing.
package unnamed;

/**
 * Renders a sample source: prepared once the source has read its media, ended at the media's end.
 */
public abstract class dow extends ta {

    /** Decoder start-up failure. */
    public static class a extends Exception {
    }

    /** Counts of this renderer's output, for the debug line. */
    public final ss a = new ss();

    final tn source;

    private long positionUs;

    dow(tn source) {
        this.source = source;
    }

    @Override
    protected int doPrepare(long positionUs) throws sm {
        source.prepare();
        this.positionUs = positionUs;
        return 1;
    }

    @Override
    protected void doRender(long positionUs, long elapsedRealtimeUs) {
        this.positionUs = positionUs;
        a.renderedBuffers++;
    }

    @Override
    protected boolean isReady() {
        return source.prepared;
    }

    @Override
    protected void onPositionReset(long positionUs) {
        this.positionUs = positionUs;
    }

    @Override
    protected boolean isEnded() {
        return source.durationUs >= 0 && positionUs >= source.durationUs;
    }

    @Override
    protected long getPositionUs() {
        return positionUs;
    }
}
