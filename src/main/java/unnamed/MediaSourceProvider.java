package unnamed;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

/**
 * Builds video, audio and, when a TextView is given, debug renderers from one URI, then hands them
 * to the player.
 */
public class MediaSourceProvider implements PlayerController.SourcePreparer {

    private final Context context;

    private final String userAgent;

    private final Uri uri;

    private final TextView textView;

    private final tk bandwidthMeter;

    public MediaSourceProvider(Context context,
                               String userAgent,
                               Uri uri,
                               TextView textView,
                               tk bandwidthMeter) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
        this.textView = textView;
        this.bandwidthMeter = bandwidthMeter;
    }

    @Override
    public void prepare(PlayerController player, PlayerController.SourcesCallback callback) {
        String userAgent = this.userAgent;

        // Build the video and audio renderers.
        um dataSource = new um(context, userAgent);
        tn sampleSource = new tn(uri, dataSource, bandwidthMeter,
                2, 10485760);
        dox videoRenderer = new dox(sampleSource, null,
                true, 1, 5000, null, player.getHandler(), player, 50);
        sr audioRenderer = new sr(sampleSource, null, true, player.getHandler(), player);
        DebugTrackRenderer debugRenderer = textView != null
                ? new DebugTrackRenderer(textView, player, videoRenderer)
                : null;

        // Build the renderers.
        ta[] renderers = new ta[5];
        renderers[0] = videoRenderer;
        renderers[1] = audioRenderer;
        renderers[4] = debugRenderer;

        // Invoke the callback.
        String[][] trackNames = null;
        te[] multiStreams = null;
        callback.onSourcesPrepared(trackNames, multiStreams, renderers);
    }

}
