package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Simple wrapper around a RecyclerView adapter that forwards its calls to it.
 */
public class RecyclerAdapterWrapper extends BaseRecyclerViewAdapter {
    /**
     * The wrapped adapter creates, binds, identifies and counts the content items, and this class
     * forwards each of those calls to it.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    /**
     * The container layout is registered as the listener before the wrapped adapter is stored.
     */
    public RecyclerAdapterWrapper(ExpandableAdContainer containerLayout, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        setListener(containerLayout);
        this.adapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onItemViewAttached(RecyclerView.ViewHolder holder) {
        // The ad row's holder is not the wrapped adapter's, so it is not passed on.
        if (!(holder instanceof BaseRecyclerViewAdapter.NativeVideoViewHolder)) {
            adapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getContentItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public long getContentItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public void onItemViewDetached(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof BaseRecyclerViewAdapter.NativeVideoViewHolder)) {
            adapter.onViewDetachedFromWindow(holder);
        }
    }

    /**
     * Observers are registered on the wrapped adapter, so change notifications raised by that
     * adapter reach the RecyclerView directly.
     */
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        adapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        adapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Stable ids are switched on the wrapped adapter, whose getItemId supplies the ids, and on
        // this one, which the RecyclerView asks.
        adapter.setHasStableIds(hasStableIds);
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public int getContentItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public void refreshData() {
        // The RecyclerView's observer sits on the wrapped adapter, so that adapter notifies it.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void invalidateData()
    {
        // No-op
    }
}
