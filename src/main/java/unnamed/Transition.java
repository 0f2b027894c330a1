package unnamed;

/**
 * A transition that records, for a view, the values it animates from or to.
 */
public abstract class Transition {

    /**
     * Stores this transition's values for {@code transitionValues.view} in its values map.
     */
    public abstract void captureValues(TransitionValues transitionValues);

    /**
     * Returns the keys that captureValues stores.
     */
    public abstract String[] getTransitionProperties();
}
