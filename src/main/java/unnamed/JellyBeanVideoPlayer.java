package unnamed;

import android.content.Context;

/**
 * The player used from API 16 on: the MediaPlayer player.
 */
public class JellyBeanVideoPlayer extends NativeVideoPlayerImpl {

    public JellyBeanVideoPlayer(Context context, MediaInfo mediaInfo, VideoPlayerListener listener) {
        super(context, mediaInfo, listener);
    }
}
