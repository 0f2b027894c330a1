// Stand-in for the player library's (ExoPlayer 1.x) sample source: Android reads the media's facts.
package unnamed;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;

/**
 * A media file that its renderers share. prepare reads its duration and video size once.
 */
public class tn {

    private final Uri uri;

    private final um dataSource;

    boolean prepared;

    /** -1 while not known. */
    long durationUs = -1;

    int width;

    int height;

    public tn(Uri uri, um dataSource, tk bandwidthMeter, int downstreamRendererCount,
              int requestedBufferSize) {
        this.uri = uri;
        this.dataSource = dataSource;
    }

    void prepare() throws sm {
        if (prepared) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            dataSource.open(retriever, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            durationUs = duration == null ? -1 : Long.parseLong(duration) * 1000;
            width = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            prepared = true;
        } catch (RuntimeException e) {
            throw new sm("Cannot read " + uri + ": " + e);
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
                // Released anyway.
            }
        }
    }

    private static int number(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }
}
