package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Analytics' hit builders. */
public class alu {
    /** A screen view hit. */
    public static class a {
        public Map<String, String> a() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
