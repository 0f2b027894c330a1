package com.facebook;

import android.content.Intent;

/** Stand-in for the Facebook SDK's callback manager; the stand-in button reports its login itself. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false; // no activity result is the stand-in's own
                }
            };
        }
    }
}
