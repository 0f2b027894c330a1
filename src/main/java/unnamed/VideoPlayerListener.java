package unnamed;

/**
 * What a NativeVideoPlayer tells its listeners.
 */
public interface VideoPlayerListener {
    /** First preparation done. */
    void nativeVideoPlayerIsLoaded();

    /** Playback position in ms, about every second while it moves. */
    void nativeVideoPlayerProgress(long position);

    void nativeVideoPlayerError(Exception exception);

    /** The player's surface exists. */
    void nativeVideoPlayerViewAttached();

    /** Playback is about to start. */
    void nativeVideoPlayerDidStartPlaying();

    /** A tap on the video. */
    void nativeVideoPlayerDidTouch();

    /** A tap beside the video. */
    void nativeVideoPlayerDidTouchBackground();

    /** Playback paused. */
    void nativeVideoPlayerDidPause();

    void nativeVideoPlayerFinishPlaying();
}
