// Stand-in for the player library's (ExoPlayer 1.x) audio renderer; it plays no sound.
package com.google.android.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;

import unnamed.ss;

/**
 * The audio renderer: it follows its source's duration.
 */
public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {

    /** The message that sets the volume, a Float from 0 to 1. */
    public static final int MSG_SET_VOLUME = 1;

    /** Listens to the audio renderer. */
    public interface EventListener extends MediaCodecTrackRenderer.EventListener {

        void onAudioTrackInitializationError(AudioTrack.InitializationException e);

        void onAudioTrackWriteError(AudioTrack.WriteException e);

        void a(ss.a renderer);
    }

    public MediaCodecAudioTrackRenderer(ExtractorSampleSource source, Object drmSessionManager,
            boolean playClearSamplesWithoutKeys, Handler eventHandler, EventListener eventListener) {
        super(source);
    }
}
