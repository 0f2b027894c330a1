package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A video player bound to one media file, shown in an ad layout.
 */
public interface NativeVideoPlayer {
    void initialize();

    /** Asynchronous: listeners hear nativeVideoPlayerIsLoaded or nativeVideoPlayerError. */
    void prepare();

    /** Shows the video in the layout's video container. */
    void attach(Context context, ViewGroup parentView);

    void addListener(VideoPlayerListener listener);

    void removeListener(VideoPlayerListener listener);

    void play();

    void pause();

    void mute();

    void unmute();

    void release();

    boolean isReleased();

    boolean isPlaying();

    boolean isPlayWhenReady();

    boolean isMuted();

    long getDuration();
}
