package unnamed;

import android.content.Intent;

/** Stand-in for the Facebook SDK's callback manager; the stand-in button reports its login itself. */
public interface pj {
    boolean a(int requestCode, int resultCode, Intent data);

    class a {
        public static pj a() {
            return new pj() {
                @Override
                public boolean a(int requestCode, int resultCode, Intent data) {
                    return false; // no activity result is the stand-in's own
                }
            };
        }
    }
}
