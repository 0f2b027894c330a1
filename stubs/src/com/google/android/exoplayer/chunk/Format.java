// Stand-in for the player library's (ExoPlayer 1.x) media format.
package com.google.android.exoplayer.chunk;

/**
 * A format: id, bitrate and height.
 */
public class Format {

    public String id;

    public int bitrate;

    public int height;
}
