package unnamed;

/**
 * These callbacks cover ad video playback events and mute state.
 */
public interface AdVideoCallbacks
{
    void onPlay();

    void onPause();

    void onResume();

    void onStop();

    void onComplete();

    void onSkip();

    void onReplay();

    void setMuted(boolean isMuted);
}
