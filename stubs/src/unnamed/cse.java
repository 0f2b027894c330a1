package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Stand-in for the obfuscated Gson JsonObject; hands on to Gson's own. */
public class cse {
    final JsonObject object;

    cse(JsonObject object) {
        this.object = object;
    }

    /** The member, or null when the key is absent. */
    public csb b(String key) {
        JsonElement e = object.get(key);
        return e == null ? null : new csb(e);
    }

    public csa c(String key) {
        return new csa(object.getAsJsonArray(key));
    }

    public cse d(String key) {
        return new cse(object.getAsJsonObject(key));
    }

    public boolean a(String key) {
        return object.has(key);
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
