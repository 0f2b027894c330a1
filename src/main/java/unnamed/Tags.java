/*
 * Holds a single shared constant, the default tag, set to null.
 */
package unnamed;

public class Tags {
    public static final String DEFAULT_TAG = null;
}
