package unnamed;

/**
 * Parser that a CacheEntry keeps for its data.
 */
public class ResponseParser {
}
