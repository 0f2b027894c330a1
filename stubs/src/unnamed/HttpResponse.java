// Stand-in for the renamed HTTP client library: status and body of an answer.
package unnamed;

public class HttpResponse {
    private final int code;
    private final Body body;

    HttpResponse(int code, byte[] bytes) {
        this.code = code;
        this.body = bytes == null ? null : new Body(bytes);
    }

    public int code() {
        return code;
    }

    /** True for a 2xx status. */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    /** The body, or null when the answer had none. */
    public Body body() {
        return body;
    }

    @Override
    public String toString() {
        return "HttpResponse{code=" + code + "}";
    }

    public static class Body {
        private final byte[] bytes;

        Body(byte[] bytes) {
            this.bytes = bytes;
        }

        public byte[] bytes() {
            return bytes;
        }
    }
}
