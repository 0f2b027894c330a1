package unnamed;

/** Stand-in for the obfuscated Ion Response: the parsed result of a call. */
public class dbh<T> {
    final T result;

    dbh(T result) {
        this.result = result;
    }
}
