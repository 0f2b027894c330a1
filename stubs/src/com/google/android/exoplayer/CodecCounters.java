// Stand-in for the player library's (ExoPlayer 1.x) decoder counters.
package com.google.android.exoplayer;

/**
 * What a renderer has output, for the debug line.
 */
public final class CodecCounters {

    public int renderedOutputBufferCount;

    /** The counts as one line of text. */
    public String getDebugString() {
        return "rb:" + renderedOutputBufferCount;
    }
}
