package unnamed;

import com.google.gson.JsonArray;

/** Stand-in for the obfuscated Gson JsonArray; hands on to Gson's own. */
public class csa {
    final JsonArray array;

    csa(JsonArray array) {
        this.array = array;
    }

    public int a() {
        return array.size();
    }

    public csb a(int i) {
        return new csb(array.get(i));
    }
}
