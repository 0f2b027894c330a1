// Stand-in for the player library's (ExoPlayer 1.x) video renderer; it reports the video size only.
package unnamed;

import android.media.MediaCodec;
import android.os.Handler;
import android.view.Surface;

/**
 * The video renderer: once its source is read it reports the video's size to its listener.
 */
public class dox extends dow {

    /** Listens to the video renderer. */
    public interface a {

        void a(dow.a e);

        void a(MediaCodec.CryptoException e);

        void a(String decoderName, long initializedTimestampMs, long initializationDurationMs);

        void a(int width, int height, float pixelWidthHeightRatio);

        void a(int droppedFrameCount, long elapsedMs);

        void b(Surface surface);
    }

    private final Handler handler;

    private final a listener;

    public dox(tn source, Object drmSessionManager, boolean playClearSamplesWithoutKeys,
               int scalingMode, long allowedJoiningTimeMs, Object frameReleaseTimeHelper,
               Handler handler, a listener, int maxDroppedFramesToNotify) {
        super(source);
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    protected int doPrepare(long positionUs) throws sm {
        int result = super.doPrepare(positionUs);
        final int width = source.width;
        final int height = source.height;
        if (width > 0 && height > 0) {
            handler.post(() -> listener.a(width, height, 1f));
        }
        return result;
    }
}
