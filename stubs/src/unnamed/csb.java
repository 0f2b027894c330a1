package unnamed;

import com.google.gson.JsonElement;

/** Stand-in for the obfuscated Gson JsonElement; hands on to Gson's own. */
public class csb {
    final JsonElement element;

    csb(JsonElement element) {
        this.element = element;
    }

    public String c() {
        return element.getAsString();
    }

    public long d() {
        return element.getAsLong();
    }

    public int e() {
        return element.getAsInt();
    }

    public boolean f() {
        return element.getAsBoolean();
    }

    public boolean j() {
        return element.isJsonNull();
    }

    public cse k() {
        return new cse(element.getAsJsonObject());
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
