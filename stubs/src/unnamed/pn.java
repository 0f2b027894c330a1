package unnamed;

/** Stand-in for the Facebook SDK's exception. */
public class pn extends RuntimeException {
}
