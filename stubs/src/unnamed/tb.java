// Stand-in for the player library's (ExoPlayer 1.x) audio track; only its error types are used.
package unnamed;

/**
 * Audio output; only its error types are used.
 */
public final class tb {

    /** The audio track failed to start. */
    public static class c extends Exception {
    }

    /** Writing to the audio track failed. */
    public static class d extends Exception {
    }
}
