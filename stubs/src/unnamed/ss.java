// Stand-in for a type of the player library (ExoPlayer 1.x) that its use does not name.
package unnamed;

/**
 * Holds the type of an audio renderer event; only the type is used.
 */
public final class ss {

    /** An audio renderer event; only its type is used. */
    public static final class a {
    }
}
