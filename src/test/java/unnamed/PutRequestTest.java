package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PutRequestTest {

    @Test
    public void isABaseRequestWithMethodPut() {
        RequestQueue queue = new RequestQueue();
        ResponseListener listener = new ResponseListener() { };

        BaseRequest request = new PutRequest(queue, "http://127.0.0.1/item/1", "json", listener);

        assertEquals(HttpMethod.PUT, request.method);
        assertSame(queue, request.requestQueue);
        assertEquals("http://127.0.0.1/item/1", request.requestUrl);
        assertEquals("json", request.responseType);
        assertSame(listener, request.responseListener);
    }
}
