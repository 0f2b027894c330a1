package unnamed;

/** Stand-in for the Facebook SDK's logging behaviours. */
public enum py {
    REQUESTS
}
