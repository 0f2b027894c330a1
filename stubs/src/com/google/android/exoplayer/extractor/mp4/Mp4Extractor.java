// Stand-in for the player library's (ExoPlayer 1.x) MP4 extractor.
package com.google.android.exoplayer.extractor.mp4;

import com.google.android.exoplayer.extractor.Extractor;

/**
 * Reads MP4 files; here it is only handed on.
 */
public final class Mp4Extractor implements Extractor {
}
