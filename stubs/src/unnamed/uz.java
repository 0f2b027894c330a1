// Stand-in for the player library's (ExoPlayer 1.x) media-controller adapter of a player.
package unnamed;

/**
 * Wraps a player for a media controller.
 */
public class uz {

    final sn player;

    public uz(sn player) {
        this.player = player;
    }
}
