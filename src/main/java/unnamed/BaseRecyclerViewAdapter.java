package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.teads.sdk.adContainer.layout.AdapterNativeVideoLayout;
import tv.teads.sdk.publisher.TeadsLog;

/**
 * An {@link RecyclerView.Adapter} that allows insertion of an Ad content among other content.
 * Use this adapter instead of {@link RecyclerView.Adapter} to display ad content in a {@link RecyclerView}.
 *
 * Notes:
 * <ul><li>this adapter allows display of only one ad but can host other content regardless of their types.</li>
 * </ul>
 *
 * @param <VH> The view holder type
 */
public abstract class BaseRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements AdAdapterContract {

    private static final String TAG = "BaseRecyclerViewAdapter";
    /**
     * View type reserved for the ad row. A content type with this value would be treated as the
     * ad.
     */
    private static final int MAGIC = 19101991;

    /**
     * Adapter position of the single ad row; content at or after it shifts down by one. Defaults
     * to 0.
     */
    private int adPosition;
    private boolean inserted;
    private boolean attached;
    private ExpandableAdContainer layoutListener;
    private AdContainer.AdContainerCallback adapterListener;

    /**
     * Instantiate a class that extends {@link RecyclerView.ViewHolder} and display your content inside.
     *
     * @see RecyclerView.ViewHolder
     *
     * @return The class that extends {@link RecyclerView.ViewHolder} and display your content.
     */
    public abstract VH createItemViewHolder( ViewGroup parent, int viewType );

    /**
     * Bind your content into {@link RecyclerView.ViewHolder}
     */
    public abstract void bindItemViewHolder( VH holder, int position );

    /**
     * Return the number of items in your content, excluding the Ad content.
     *
     * @return The number of items in your content
     */
    public abstract int getContentItemCount();

    /**
     * Return the identifier for the item corresponding to <code>position</code>.
     *
     * @return The identifier of the item
     */
    public abstract long getContentItemId( int position );

    /**
     * Return the view type for item corresponding to <code>position</code>.
     */
    public abstract int getContentItemViewType( int position );

    public abstract void onItemViewAttached( VH holder );

    public abstract void onItemViewDetached( VH holder );

    public final void setAdapterListener( AdContainer.AdContainerCallback listener ) {
        this.adapterListener = listener;
    }

    /**
     * Set the Ad Position in your content.
     *
     * @param position the Ad position
     */
    @Override
    public final void setAdPosition( int position ) {
        this.adPosition = position;
    }

    /**
     * Bind the {@link AdapterNativeVideoLayout} to the layout listener.
     * This method can be used to bind the {@link AdapterNativeVideoLayout} inside
     * your custom {@link RecyclerView.ViewHolder}.
     *
     * @see BaseRecyclerViewAdapter#onCreateViewHolder
     *
     * @param videoLayout The {@link AdapterNativeVideoLayout} to bind
     */
    public final void bindNativeVideoLayout( AdapterNativeVideoLayout videoLayout ) {
        // inserted defaults to false until setAdInserted(true) is called.
        if ( !inserted ) {
            TeadsLog.log(TAG, "Ad Not inserted, setting default height");
            // When no ad is inserted, the row is kept at 1 pixel high instead of being removed.
            videoLayout.getLayoutParams().height = 1;
            videoLayout.requestLayout();
        } else {
            TeadsLog.log(TAG, "Ad inserted");
        }
        // The layout listener is set whether or not the ad was inserted.
        videoLayout.setLayoutListener( layoutListener );
    }

    @Override
    public final void setListener( ExpandableAdContainer layoutListener ) {
        this.layoutListener = layoutListener;
    }

    @Override
    public final void setAdInserted(boolean inserted) {
        this.inserted = inserted;
    }

    /**
     * Tells you if your Ad unit is currently in {@link RecyclerView} view bounds.
     *
     * @return true if your ad is in view, false otherwise
     */
    @Override
    public final boolean isAdInView() {
        // Tracks attach and detach of the ad holder's view, not how much of it is visible.
        return attached;
    }

    /**
     * Returns the total number of items in the data set held by the adapter, including Ads items.
     *
     * @return  The total number of items in this adapter.
     */
    @Override
    public final int getItemCount() {
        // One ad row is always counted, even when no ad is inserted. For example, 10 content items
        // give 11 rows.
        return getContentItemCount() + 1;
    }

    /**
     * Return the identifier for the item corresponding to <code>position</code>.
     * Considers the position of the ad item
     *
     * @param position The index of the item
     * @return The identifier of the item corresponding to <code>position</code>
     */
    @Override
    public final long getItemId( int position ) {
        // With adPosition 3, positions 0 to 2 map to content 0 to 2, 3 is the ad, and 4 maps to
        // content 3.
        if ( position > adPosition ) {
            return getContentItemId( position - 1 );
        } else if ( position == adPosition ) {
            // The ad row's id is its own position.
            return position;
        } else {
            return getContentItemId( position );
        }
    }

    /**
     * Return the view type for item corresponding to <code>position</code>.
     * Considers the position of the ad item
     *
     * @param position The index of the item
     * @return The viewType of the item corresponding to <code>position</code>
     */
    @Override
    public final int getItemViewType( int position ) {
        if ( position > adPosition ) {
            return getContentItemViewType( position - 1 );
        } else if ( position == adPosition ) {
            return MAGIC;
        } else {
            return getContentItemViewType( position );
        }
    }

    /**
     * Called by {@link RecyclerView} to display the data at the specified position. This method
     * should update the contents of the RecyclerView.ViewHolder#itemView to reflect the item.
     *
     * Use bindItemViewHolder(VH holder, int position) to bind your content if needed
     */
    @Override
    public final void onBindViewHolder( VH holder, int position ) {
        if ( position == adPosition ) {
            // A holder at the ad position that isn't a NativeVideoViewHolder is left unbound.
            if ( holder instanceof BaseRecyclerViewAdapter.NativeVideoViewHolder ) {
                NativeVideoViewHolder videoHolder = (NativeVideoViewHolder) holder;
                bindNativeVideoLayout( videoHolder.videoLayout );
            }
        } else if ( position < adPosition ) {
            bindItemViewHolder( holder, position );
        } else {
            bindItemViewHolder( holder, position - 1 );
        }
    }

    /**
     * Called when {@link RecyclerView} needs a new {@link RecyclerView.ViewHolder} of the given type to represent
     * an item.
     *
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     *
     * @param parent The ViewGroup into which the new View will be added after it is bound to an adapter position.
     * @param viewType The view type of the new View.
     *
     * @return A new ViewHolder that holds a View of the given view type.
     */
    @Override
    public final VH onCreateViewHolder( ViewGroup parent, int viewType ) {

        RecyclerView.ViewHolder holder;

        if ( viewType == MAGIC ) {

            // The inflated root must be an AdapterNativeVideoLayout because the holder casts
            // itemView to it.
            View view = LayoutInflater.from( parent.getContext() ).inflate(
                    ResourceUtils.getResourceId(parent.getContext(), "layout", "teads_nativevideolayout_inside_list" ),
                    parent,
                    false );

            holder = new NativeVideoViewHolder(view);
        } else {
            holder = createItemViewHolder( parent, viewType );
        }
        // The cast is unchecked under erasure, so the ad holder is returned as VH without a
        // runtime check here.
        return (VH) holder;
    }

    @Override
    public final void onViewAttachedToWindow( VH holder ) {

        if ( holder instanceof BaseRecyclerViewAdapter.NativeVideoViewHolder ) {
            // For the ad holder, the super call is skipped and only the flag changes.
            attached = true;
        } else {
            super.onViewAttachedToWindow( holder );
        }

        // The subclass is told about every holder, including the ad holder.
        onItemViewAttached( holder );
    }

    @Override
    public final void onViewDetachedFromWindow( VH holder ) {

        if ( holder instanceof BaseRecyclerViewAdapter.NativeVideoViewHolder ) {
            NativeVideoViewHolder videoHolder = (NativeVideoViewHolder) holder;
            // Stops any running animation on the ad view once it leaves the window.
            videoHolder.videoLayout.clearAnimation();

            TeadsLog.log( TAG, "onViewDetachedFromWindow" );
            attached = false;
        } else {
            super.onViewDetachedFromWindow( holder );
        }

        onItemViewDetached( holder );
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public class NativeVideoViewHolder extends RecyclerView.ViewHolder {

        AdapterNativeVideoLayout videoLayout;

        public NativeVideoViewHolder(View itemView) {
            super(itemView);
            this.videoLayout = ( AdapterNativeVideoLayout ) itemView;
        }
    }
}
