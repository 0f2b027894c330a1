package unnamed;

import android.view.ViewGroup;

/**
 * Commands an ad view receives from its host; attach() binds the ad to the view group it renders
 * into.
 */
public interface AdViewCallbacks {

        /**
         * Pause the ad
         */
        void pause();

        /**
         * Resume the ad
         * <p/>
         */
        void resume();

        /**
         * Release the ad
         * <p/>
         */
        void onDestroyed();

        /**
         * Return true if ad is playing
         */
        boolean isPlaying();

        /**
         * Request that the ad UNMUTE
         * <p/>
         */
        void unmute();

        boolean isMuted();

        /**
         * Return true if the ad loops
         */
        boolean isLooping();

        public void attach(ViewGroup parentView);

}
