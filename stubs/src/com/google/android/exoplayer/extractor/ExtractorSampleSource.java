// Stand-in for the player library's (ExoPlayer 1.x) sample source: Android reads the media's facts.
package com.google.android.exoplayer.extractor;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import java.io.IOException;

/**
 * A media file that its renderers share. prepare reads its duration and video size once; these
 * fields and prepare are the stand-in's own.
 */
public class ExtractorSampleSource {

    private final Uri uri;

    private final DefaultUriDataSource dataSource;

    public boolean prepared;

    /** -1 while not known. */
    public long durationUs = -1;

    public int width;

    public int height;

    public ExtractorSampleSource(Uri uri, DefaultUriDataSource dataSource, Extractor extractor,
            int downstreamRendererCount, int requestedBufferSize) {
        this.uri = uri;
        this.dataSource = dataSource;
    }

    public void prepare() throws ExoPlaybackException {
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
            throw new ExoPlaybackException("Cannot read " + uri + ": " + e);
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
