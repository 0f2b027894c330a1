package unnamed;

/**
 * Bytes moved by a Sink or a Source.
 */
public final class Buffer {
}
