package unnamed;

/** Stand-in for the obfuscated Ion FutureCallback: the result, or the exception that ended the call. */
public interface cxe<T> {
    void a(Exception e, T result);
}
