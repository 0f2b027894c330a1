/*
 * Notified when a skip countdown ends or is cancelled.
 */
package unnamed;

public interface SkipCountdownListener {
    void onCountdownEnd();
    void onCountdownCancel();
}
