package unnamed;

/** Stand-in for the Facebook SDK's Graph response. */
public class pv {
}
