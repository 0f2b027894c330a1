package unnamed;

import android.content.Context;

/** Stand-in for Google Analytics: makes trackers from a config resource. */
public class alt {
    public static alt a(Context context) {
        return new alt();
    }

    public alx a(int configResId) {
        return new alx();
    }
}
