// Stand-in for the player library's (ExoPlayer 1.x) playback exception.
package com.google.android.exoplayer;

/**
 * A renderer or the player failed; the player stops and reports it to its listeners.
 */
public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message) {
        super(message);
    }
}
