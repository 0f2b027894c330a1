package unnamed;

/** Stand-in for the Facebook SDK's login callback: success, cancel, error. */
public interface pl<T> {
    void a(T result);

    void a();

    void a(pn error);
}
