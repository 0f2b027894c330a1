// Stand-in for the player library's (ExoPlayer 1.x) decoding renderer; it decodes nothing.
package com.google.android.exoplayer;

import android.media.MediaCodec;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;

/**
 * Renders a sample source: prepared once the source has read its media, ended at the media's end.
 */
public abstract class MediaCodecTrackRenderer extends TrackRenderer {

    /** Decoder start-up failure. */
    public static class DecoderInitializationException extends Exception {
    }

    /** Listens to a decoding renderer. */
    public interface EventListener {

        void onDecoderInitializationError(DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }

    /** Counts of this renderer's output, for the debug line. */
    public final CodecCounters codecCounters = new CodecCounters();

    final ExtractorSampleSource source;

    private long positionUs;

    MediaCodecTrackRenderer(ExtractorSampleSource source) {
        this.source = source;
    }

    @Override
    protected int doPrepare(long positionUs) throws ExoPlaybackException {
        source.prepare();
        this.positionUs = positionUs;
        return STATE_PREPARED;
    }

    @Override
    protected void doSomeWork(long positionUs, long elapsedRealtimeUs) {
        this.positionUs = positionUs;
        codecCounters.renderedOutputBufferCount++;
    }

    @Override
    protected boolean isReady() {
        return source.prepared;
    }

    @Override
    protected void seekTo(long positionUs) {
        this.positionUs = positionUs;
    }

    @Override
    protected boolean isEnded() {
        return source.durationUs >= 0 && positionUs >= source.durationUs;
    }

    @Override
    protected long getCurrentPositionUs() {
        return positionUs;
    }
}
