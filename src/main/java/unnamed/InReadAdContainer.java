package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import tv.teads.sdk.adContent.AdContent;
import tv.teads.sdk.publisher.TeadsConfiguration;
import tv.teads.sdk.publisher.TeadsLog;

/**
 * This class allow to display inRead format on any layout.
 */
public class InReadAdContainer extends ViewGroupAdContainer {

    final static private String logTag = "InReadAdContainer";

    public InReadAdContainer(Context context, ViewGroup placeholder, TeadsConfiguration config, WebViewClient webViewClient) {
        super(context, placeholder, config, webViewClient);
    }

    @Override
    public void setAdContent(AdContent adContent) {
        TeadsLog.i(logTag, "setAdContent InReadAdContainer");
        // An expanded container is reset before new content is bound. The layout listener is set
        // before restore runs.
        if (expanded) {
            reset();
        }
        super.setAdContent(adContent);

        containerLayout.setLayoutListener(this);
        restore();
    }
}
