// Stand-in for the player library's (ExoPlayer 1.x) multi-track source.
package unnamed;

/**
 * A source of several tracks; a message selects one.
 */
public interface te extends sn.a {

    /** The number of tracks. */
    int a();
}
