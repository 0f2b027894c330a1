// Stand-in for the player library's (ExoPlayer 1.x) bandwidth meter.
package unnamed;

/**
 * Measures the bandwidth of loads; here it is only handed on.
 */
public class tk {
}
