/*
 * Empty abstract base for AdResponseListener that implements neither of its methods.
 */
package unnamed;

public abstract class AbstractAdResponseListener implements AdResponseListener {
}
