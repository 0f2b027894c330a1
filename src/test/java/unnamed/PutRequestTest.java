/*
 * Checks that a PutRequest built with a queue, URL, body and empty listener reports
 * HttpMethod.PUT.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PutRequestTest {

    @Test
    public void usesMethodPut() {
        BaseRequest request = new PutRequest(new RequestQueue(), "http://127.0.0.1/item/1", "json", new ResponseListener() { });

        assertEquals(HttpMethod.PUT, request.method);
    }
}
