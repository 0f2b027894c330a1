// Stand-in for the player library's (ExoPlayer 1.x) audio renderer; it plays no sound.
package unnamed;

import android.media.MediaCodec;
import android.os.Handler;

/**
 * The audio renderer: it follows its source's duration.
 */
public class sr extends dow {

    /** Listens to the audio renderer. */
    public interface a {

        void a(dow.a e);

        void a(MediaCodec.CryptoException e);

        void a(String decoderName, long initializedTimestampMs, long initializationDurationMs);

        void a(tb.c e);

        void a(tb.d e);

        void a(ss.a renderer);
    }

    public sr(tn source, Object drmSessionManager, boolean playClearSamplesWithoutKeys,
              Handler handler, a listener) {
        super(source);
    }
}
