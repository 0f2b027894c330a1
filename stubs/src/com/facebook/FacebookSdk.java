package com.facebook;

import java.util.EnumSet;
import java.util.Set;

/** Stand-in for the Facebook SDK's settings: the logging behaviours turned on. */
public class FacebookSdk {
    static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }
}
