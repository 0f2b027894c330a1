// Stand-in for the player library's (ExoPlayer 1.x) audio track; only its error types are used.
package com.google.android.exoplayer.audio;

/**
 * Audio output; only its error types are used.
 */
public final class AudioTrack {

    /** The audio track failed to start. */
    public static class InitializationException extends Exception {
    }

    /** Writing to the audio track failed. */
    public static class WriteException extends Exception {
    }
}
