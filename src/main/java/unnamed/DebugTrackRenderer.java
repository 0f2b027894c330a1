package unnamed;

import android.widget.TextView;

/**
 * Renderer that writes decoder counters and video renderer info into a TextView. It refreshes at
 * most once per second of playback position, plus after backward jumps.
 */
class DebugTrackRenderer extends ta implements Runnable {

    private final PlayerController player;

    private final TextView textView;

    private final dow renderer;

    private volatile long lastUpdateUs;
    private volatile boolean failNext;

    public DebugTrackRenderer(TextView textView, PlayerController player,
                              final dow renderer) {
        this.textView = textView;
        this.player = player;
        this.renderer = renderer;
    }

    private String getDebugString() {
        return getPlayerDebugString() + " " + renderer.a.b();
    }

    private String getPlayerDebugString() {
        td counters = player.getDecoderCounters();
        return counters == null ? "id:? br:? h:?"
                : "id:" + counters.a + " br:" + counters.b + " h:" + counters.c;
    }

    private void checkFail() throws sm {
        if (failNext) {
            // failNext is cleared before throwing, so one request fails exactly one prepare or
            // render call.
            failNext = false;
            throw new sm("fail() was called on DebugTrackRenderer");
        }
    }

    @Override
    protected int doPrepare(long positionUs) throws sm {
        checkFail();
        return 1;
    }

    @Override
    protected void doRender(long positionUs, long elapsedRealtimeUs)
            throws sm {
        checkFail();
        // Updates when the position moves backward or advances more than 1,000,000 µs. Example:
        // last update at 2,000,000, position 3,100,000, so the text refreshes.
        if (positionUs < lastUpdateUs || positionUs > lastUpdateUs + 1000000) {
            lastUpdateUs = positionUs;
            // post runs run() on the UI thread, so setText always happens there.
            textView.post(this);
        }
    }

    @Override
    protected boolean isReady() {
        // Renderer is always ready.
        return true;
    }

    @Override
    protected void onPositionReset(long timeUs) {
        lastUpdateUs = timeUs;
    }

    @Override
    protected boolean isEnded() {
        // Renderer always reports ended.
        return true;
    }

    @Override
    protected long getTrackType() {
        return -2L;
    }

    @Override
    protected long getRendererType() {
        return -3L;
    }

    @Override
    protected long getPositionUs() {
        return lastUpdateUs;
    }

    @Override
    public void run() {
        textView.setText(getDebugString());
    }

}
