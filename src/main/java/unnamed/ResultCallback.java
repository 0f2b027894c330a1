package unnamed;

/**
 * Callback of the push client and the image loader: the result, or the exception that ended the
 * call.
 */
public interface ResultCallback<T> {
    void onResult(Exception e, T result);
}
