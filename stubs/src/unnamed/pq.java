package unnamed;

import java.util.EnumSet;
import java.util.Set;

/** Stand-in for the Facebook SDK's settings: the logging behaviours turned on. */
public class pq {
    static final Set<py> loggingBehaviors = EnumSet.noneOf(py.class);

    public static void a(py behavior) {
        loggingBehaviors.add(behavior);
    }
}
