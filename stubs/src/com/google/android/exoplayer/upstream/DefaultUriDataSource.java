// Stand-in for the player library's (ExoPlayer 1.x) URI data source: it hands the URI to Android.
package com.google.android.exoplayer.upstream;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.util.Collections;

/**
 * Opens a URI: http and https with the user agent, any other through the context.
 */
public class DefaultUriDataSource {

    private final Context context;

    private final String userAgent;

    public DefaultUriDataSource(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }

    /** The stand-in's own: points the retriever at the URI. */
    public void open(MediaMetadataRetriever retriever, Uri uri) {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            retriever.setDataSource(uri.toString(), Collections.singletonMap("User-Agent", userAgent));
        } else {
            retriever.setDataSource(context, uri);
        }
    }
}
