// Stand-in for the player library's (ExoPlayer 1.x) multi-track source.
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.ExoPlayer;

/**
 * A source of several tracks; a message selects one.
 */
public interface MultiTrackChunkSource extends ExoPlayer.ExoPlayerComponent {

    /** The message that selects a track by its index. */
    int MSG_SELECT_TRACK = 1;

    /** The number of tracks. */
    int getTrackCount();
}
