package unnamed;

/**
 * Receives touch and scroll events from {@link TouchController}.
 */
public interface TouchCallback {

    /**
     * Called when a pointer goes up without having moved more than 10 pixels.
     */
    void onTouchUp();

    /**
     * Called on every pointer move and on every view-tree scroll change.
     */
    void onTouchMove();

}
