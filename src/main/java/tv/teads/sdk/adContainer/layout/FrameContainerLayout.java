package tv.teads.sdk.adContainer.layout;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * The ad layout of a placeholder inside a ScrollView.
 */
public class FrameContainerLayout extends ExpandableNativeVideoLayout {

    public FrameContainerLayout(Context context) {
        super(context);
    }

    /** Goes into the placeholder, across its width. */
    public void attach(ViewGroup placeholder, ScrollView scrollView) {
        placeholder.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
