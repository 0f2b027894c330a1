// Stand-in for the player library's (ExoPlayer 1.x) media-controller adapter of a player.
package com.google.android.exoplayer.util;

import com.google.android.exoplayer.ExoPlayer;

/**
 * Wraps a player for a media controller.
 */
public class PlayerControl {

    final ExoPlayer exoPlayer;

    public PlayerControl(ExoPlayer exoPlayer) {
        this.exoPlayer = exoPlayer;
    }
}
