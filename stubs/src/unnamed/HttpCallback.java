// Stand-in for the renamed HTTP client library: the answer to an asynchronous call.
package unnamed;

import java.io.IOException;

public interface HttpCallback {
    /** The call failed or was cancelled. */
    void onFailure(HttpRequest request, IOException exception);

    /** The server answered, whatever the status. */
    void onResponse(HttpResponse response) throws IOException;
}
