package unnamed;

/**
 * What a FullscreenAdContent reports of its ad: loading, errors, progress, and its container
 * opening and closing.
 */
public interface AdContentTracker {
    void onLoaded();
    void onError();
    /** The ad object's progress mark is reached. */
    void onProgressReached();
    void onOpening();
    void onOpened();
    void onClosing();
    void onClosed();
}
