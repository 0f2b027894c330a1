// Stand-in for the player library's (ExoPlayer 1.x) decoder counters.
package unnamed;

/**
 * What a renderer has output, for the debug line.
 */
public final class ss {

    /** An audio renderer event; only its type is used. */
    public static final class a {
    }

    int renderedBuffers;

    /** The counts as one line of text. */
    public String b() {
        return "rb:" + renderedBuffers;
    }
}
