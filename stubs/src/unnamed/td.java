// Stand-in for the player library's (ExoPlayer 1.x) media format.
package unnamed;

/**
 * A format: id, bitrate and height.
 */
public class td {

    public String a;

    public int b;

    public int c;
}
