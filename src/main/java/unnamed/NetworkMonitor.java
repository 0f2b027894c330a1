/*
 * Connectivity check that EventSender uses before sending or reloading events.
 */
package unnamed;

public interface NetworkMonitor {

    boolean isOnline();

}
