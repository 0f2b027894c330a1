/*
 * Builds the renderers for one media URI that is read through a single extractor. One sample
 * source feeds both a video and an audio MediaCodec renderer. A debug renderer is added only when
 * a TextView is given. Renderer events are delivered to the PlayerController on its handler. The
 * renderers are handed back through the callback before prepare returns, with no track names or
 * multi-track sources.
 */
package unnamed;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;
import android.widget.TextView;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.chunk.MultiTrackChunkSource;
import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

public class MediaSourceProvider implements PlayerController.SourcePreparer {

    private final Context context;

    private final String userAgent;

    private final Uri uri;

    private final TextView textView;

    private final Extractor extractor;

    public MediaSourceProvider(Context context,
                               String userAgent,
                               Uri uri,
                               TextView textView,
                               Extractor extractor) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
        this.textView = textView;
        this.extractor = extractor;
    }

    @Override
    public void prepare(PlayerController player, PlayerController.SourcesCallback callback) {
        // Build the video and audio renderers.
        DefaultUriDataSource dataSource = new DefaultUriDataSource(context, userAgent);
        // The source is shared by two downstream renderers, video and audio, and uses a buffer of
        // 10485760 bytes (10 MiB).
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, dataSource, extractor,
                2, 10485760);
        // There is no DRM session manager. Frames are scaled to fit the surface, and 50 is the
        // dropped-frame count passed for reporting to the player as listener.
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(sampleSource,
                null, true, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000, null,
                player.getHandler(), player, 50);
        // Reads the same sample source as the video renderer, which is why that source was sized
        // for two renderers.
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
                null, true, player.getHandler(), player);
        // The debug renderer reads the video renderer's codec counters, so it is built only when
        // there is a TextView to show them.
        DebugTrackRenderer debugRenderer = textView != null
                ? new DebugTrackRenderer(textView, player, videoRenderer)
                : null;

        // Build the renderers.
        TrackRenderer[] renderers = new TrackRenderer[5];
        // The slots follow PlayerController's renderer indexes: 0 is video, 1 is audio and 4 is
        // debug. Slots 2 and 3, and slot 4 when there is no TextView, stay null, and
        // PlayerController fills them with dummy renderers.
        renderers[0] = videoRenderer;
        renderers[1] = audioRenderer;
        renderers[4] = debugRenderer;

        // Invoke the callback.
        String[][] trackNames = null;
        MultiTrackChunkSource[] multiStreams = null;
        // The callback runs before prepare returns, so a controller's reset has finished preparing
        // by the time it gets back.
        callback.onSourcesPrepared(trackNames, multiStreams, renderers);
    }

}
