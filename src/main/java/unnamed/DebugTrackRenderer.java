/*
 * Supplies a renderer that plays no media and is used only to show diagnostics. On each work call
 * it decides whether a refresh is due and posts itself to the TextView. When run, it writes the
 * player's current format and the video renderer's codec counters as one line. It always reports
 * itself ready and ended, and it gives the position of its last refresh as its current position.
 */
package unnamed;

import android.widget.TextView;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.chunk.Format;

/**
 * Renderer that writes the video format and the video renderer's codec counters into a TextView.
 * It refreshes at most once per second of playback position, plus after backward jumps.
 */
class DebugTrackRenderer extends TrackRenderer implements Runnable {

    private final PlayerController player;

    private final TextView textView;

    private final MediaCodecTrackRenderer renderer;

    /**
     * Position in microseconds of the last scheduled refresh. It is written by doSomeWork and
     * seekTo and read back as the current position.
     */
    private volatile long lastUpdateUs;
    private volatile boolean failNext;

    public DebugTrackRenderer(TextView textView, PlayerController player,
                              final MediaCodecTrackRenderer renderer) {
        this.textView = textView;
        this.player = player;
        this.renderer = renderer;
    }

    private String getDebugString() {
        // Joins the player's format summary with the counters of the video renderer that was
        // passed in, not of any renderer the player happens to hold.
        return getPlayerDebugString() + " " + renderer.codecCounters.getDebugString();
    }

    private String getPlayerDebugString() {
        Format format = player.getFormat();
        // Placeholders keep the same id/br/h layout before the player has a video format.
        return format == null ? "id:? br:? h:?"
                : "id:" + format.id + " br:" + format.bitrate + " h:" + format.height;
    }

    private void checkFail() throws ExoPlaybackException {
        if (failNext) {
            failNext = false;
            throw new ExoPlaybackException("fail() was called on DebugTrackRenderer");
        }
    }

    @Override
    protected int doPrepare(long positionUs) throws ExoPlaybackException {
        checkFail();
        return STATE_PREPARED;
    }

    @Override
    protected void doSomeWork(long positionUs, long elapsedRealtimeUs)
            throws ExoPlaybackException {
        checkFail();
        // A refresh is due when the position moved backwards or more than one second (1,000,000
        // us) past the last refresh. For example, with the last refresh at 2,000,000, a position
        // of 2,500,000 is skipped, while 3,000,001 and 1,000,000 both trigger a refresh.
        if (positionUs < lastUpdateUs || positionUs > lastUpdateUs + 1000000) {
            lastUpdateUs = positionUs;
            // The text can only be set on the view's thread, so the update is posted and run()
            // performs it there.
            textView.post(this);
        }
    }

    @Override
    protected boolean isReady() {
        // Renderer is always ready.
        return true;
    }

    @Override
    protected void seekTo(long timeUs) {
        // The mark is reset to the seek target, so the next refresh waits for another second of
        // playback from that point.
        lastUpdateUs = timeUs;
    }

    @Override
    protected boolean isEnded() {
        // Renderer always reports ended.
        return true;
    }

    @Override
    protected long getDurationUs() {
        // The duration defers to the longest of the other renderers, so this renderer does not set
        // the media length.
        return MATCH_LONGEST_US;
    }

    @Override
    protected long getBufferedPositionUs() {
        return END_OF_TRACK_US;
    }

    @Override
    protected long getCurrentPositionUs() {
        return lastUpdateUs;
    }

    @Override
    public void run() {
        textView.setText(getDebugString());
    }

}
