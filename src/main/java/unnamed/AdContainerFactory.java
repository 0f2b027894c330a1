/*
 * Picks a video player by platform level: Jelly Bean (API 16) and later get JellyBeanVideoPlayer,
 * older devices get NativeVideoPlayerImpl, and both are built from the same three arguments.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public class AdContainerFactory {

    public static NativeVideoPlayer createPlayer(final Context context, final MediaInfo mediaInfo, final VideoPlayerListener callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return new JellyBeanVideoPlayer(context, mediaInfo, callback);
        } else {
            return new NativeVideoPlayerImpl(context, mediaInfo, callback);
        }
    }

}
