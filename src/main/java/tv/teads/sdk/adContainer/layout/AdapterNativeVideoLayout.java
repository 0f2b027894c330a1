package tv.teads.sdk.adContainer.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * The ad row of a ListView or RecyclerView, inflated from a layout resource.
 */
public class AdapterNativeVideoLayout extends ExpandableNativeVideoLayout {
    private ViewGroup container;

    public AdapterNativeVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setViewHierarchy();
    }

    /** The list that holds the row. */
    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /** Before the row is laid out, the list's width gives the video's height. */
    @Override
    public int getVideoContainerOptimalHeight() {
        if (getWidth() == 0 && container != null && container.getWidth() > 0 && getRatio() != null && getRatio().width > 0) {
            return container.getWidth() * getRatio().height / getRatio().width;
        }
        return super.getVideoContainerOptimalHeight();
    }
}
