package unnamed;

/**
 * The commands a container takes from NativeVideoAd: show and hide the ad, bind it to its layout
 * again (restore), reset, clean, play once the player is ready, open fullscreen, enable skip.
 */
public interface AdVideoCallbacks
{
    void hide();

    void show();

    void restore();

    void reset();

    void clean();

    void onPlayerReady();

    void openFullscreen();

    void setSkipEnabled(boolean enabled);
}
