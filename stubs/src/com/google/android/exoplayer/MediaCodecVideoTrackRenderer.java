// Stand-in for the player library's (ExoPlayer 1.x) video renderer; it reports the video size only.
package com.google.android.exoplayer;

import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;

/**
 * The video renderer: once its source is read it reports the video's size to its listener.
 */
public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {

    /** The message that hands the renderer its Surface. */
    public static final int MSG_SET_SURFACE = 1;

    /** Listens to the video renderer. */
    public interface EventListener extends MediaCodecTrackRenderer.EventListener {

        void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);

        void onDroppedFrames(int count, long elapsed);

        void onDrawnToSurface(Surface surface);
    }

    private final Handler handler;

    private final EventListener listener;

    public MediaCodecVideoTrackRenderer(ExtractorSampleSource source, Object drmSessionManager,
            boolean playClearSamplesWithoutKeys, int videoScalingMode, long allowedJoiningTimeMs,
            Object frameReleaseTimeHelper, Handler handler, EventListener listener,
            int maxDroppedFrameCountToNotify) {
        super(source);
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    protected int doPrepare(long positionUs) throws ExoPlaybackException {
        int result = super.doPrepare(positionUs);
        final int width = source.width;
        final int height = source.height;
        if (width > 0 && height > 0) {
            handler.post(() -> listener.onVideoSizeChanged(width, height, 1f));
        }
        return result;
    }
}
