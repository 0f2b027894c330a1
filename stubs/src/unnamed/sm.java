// Stand-in for the player library's (ExoPlayer 1.x) playback exception.
package unnamed;

/**
 * A renderer or the player failed; the player stops and reports it to its listeners.
 */
public class sm extends Exception {

    public sm(String message) {
        super(message);
    }
}
