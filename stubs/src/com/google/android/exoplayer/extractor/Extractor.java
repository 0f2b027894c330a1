// Stand-in for the player library's (ExoPlayer 1.x) media extractor.
package com.google.android.exoplayer.extractor;

/**
 * Reads a container format; here it is only handed on.
 */
public interface Extractor {
}
