package unnamed;

/**
 * Time limit of a Sink or a Source.
 */
public class Timeout {
}
