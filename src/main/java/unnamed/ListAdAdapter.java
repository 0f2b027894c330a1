/*
 * Wraps a publisher's BaseAdapter for a ListView and adds one ad row at adPosition, shifting every
 * later row down by one. Each position-based call checks the ad position first: the ad row is
 * served here, rows after it go to the wrapped adapter with position - 1, and earlier rows go
 * through unchanged. Data observers are registered on the wrapped adapter, so change notices reach
 * the list through it. setAdInserted decides whether a bound ad row keeps its size or shrinks to
 * one pixel, and isAdInView reads the ListView's visible range to tell whether that row is on
 * screen.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import tv.teads.sdk.adContainer.layout.AdapterNativeVideoLayout;
import tv.teads.sdk.publisher.TeadsLog;

public class ListAdAdapter extends BaseAdapter implements SectionIndexer, AdAdapterContract
{
    /**
     * Holds the publisher's rows; every non-ad position is translated before it reaches this
     * adapter.
     */
    private final BaseAdapter wrappedAdapter;
    private Context context;
    private LayoutInflater inflater;
    /**
     * List position of the ad row, 0 until setAdPosition is called; getCount adds a row for it
     * even before an ad is inserted.
     */
    private int adPosition;
    private boolean adInserted;
    /**
     * Read only by isAdInView, for the first and last visible positions.
     */
    private ListView listView;
    /**
     * Passed to each bound ad layout, and told through onViewDetached(null) when the ad row's view
     * is reused for content while the ad is off screen; may be null.
     */
    private ExpandableAdContainer listener;

    /**
     * This is an ad container for the ListView. It will wrap your current ListView Adapter In order
     * to work, the Adapter is modified through the getView method
     */
    public ListAdAdapter(Context context, BaseAdapter wrapped, ListView container)
    {
        super();
        this.context = context;
        this.wrappedAdapter = wrapped;
        this.listView = container;
        inflater = LayoutInflater.from(context);
        adInserted = false;
    }

    @Override public void setAdPosition(int position)
    {
        adPosition = position;
    }

    @Override public void setListener(ExpandableAdContainer listener)
    {
        this.listener = listener;
    }

    public void bindAdLayout(AdapterNativeVideoLayout layout)
    {
        if (adInserted == false)
        {
            TeadsLog.d("TeadsInReadAdapter", "Ad Not inserted, setting default height");
            // Shrink the ad row to a minimal height while no ad is inserted
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            // One pixel rather than dropping the row, so positions and getCount stay the same
            // whether or not an ad is inserted.
            layoutParams.height = 1;
            layout.setLayoutParams(layoutParams);
            layout.requestLayout();
        }
        else
        {
            TeadsLog.d("TeadsInReadAdapter", "Ad inserted");
        }

        // Forward the layout events to the listener
        layout.setLayoutListener(listener);
    }

    @Override public void setAdInserted(boolean inserted)
    {
        adInserted = inserted;
    }

    @Override public boolean isAdInView()
    {
        int firstPosition = listView.getFirstVisiblePosition();
        int lastPosition = listView.getLastVisiblePosition();

        // Both bounds are inclusive: with first 3 and last 8, adPosition 5 is in view and 9 is
        // not.
        if (adPosition < firstPosition || adPosition > lastPosition)
        {
            return false;
        }
        return true;
    }

    @Override public boolean areAllItemsEnabled()
    {
        return wrappedAdapter.areAllItemsEnabled();
    }

    @Override public void refreshData()
    {
        notifyDataSetChanged();
    }

    @Override public void invalidateData()
    {
        notifyDataSetInvalidated();
    }

    @Override public int getCount()
    {
        // Plus one for the ad row: a wrapped adapter of 10 items gives 11 rows.
        return (wrappedAdapter.getCount() + 1);
    }

    @Override public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        if (position == adPosition)
        {
            return getView(position, convertView, parent);
        }
        // With adPosition 2, list row 5 maps to wrapped row 4 and row 1 stays row 1.
        return wrappedAdapter.getDropDownView(position > adPosition ? position - 1 : position, convertView, parent);
    }

    @Override public Object getItem(int position)
    {
        if (position == adPosition)
        {
            // The ad row has no item of its own; it reports the boxed Integer -1.
            return -1;
        }
        else if (position > adPosition)
        {
            return wrappedAdapter.getItem(position - 1);
        }
        else
        {
            return wrappedAdapter.getItem(position);
        }
    }

    @Override public long getItemId(int position)
    {
        if (position > adPosition)
        {
            return wrappedAdapter.getItemId(position - 1);
        }
        else if (position == adPosition)
        {
            // The ad row's id is its list position, e.g. 2 when adPosition is 2.
            return position;
        }
        else
        {
            return wrappedAdapter.getItemId(position);
        }
    }

    @Override public int getItemViewType(int position)
    {
        if (position == adPosition)
        {
            // The ad row has the one type that getViewTypeCount adds.
            return wrappedAdapter.getViewTypeCount();
        }
        return wrappedAdapter.getItemViewType(position > adPosition ? position - 1 : position);
    }

    @Override public int getPositionForSection(int section)
    {
        return wrappedAdapter instanceof SectionIndexer ? ((SectionIndexer) wrappedAdapter).getPositionForSection(section) : 0;
    }

    @Override public int getSectionForPosition(int position)
    {
        // Positions after the ad are moved back by one before the wrapped indexer is asked;
        // without an indexer every answer is section 0.
        return wrappedAdapter instanceof SectionIndexer ? ((SectionIndexer) wrappedAdapter).getSectionForPosition(position > adPosition ? position - 1 : position) : 0;
    }

    @Override public Object[] getSections()
    {
        // An empty array, not null, when the wrapped adapter has no sections.
        Object[] sections = new Object[0];
        if (wrappedAdapter instanceof SectionIndexer)
        {
            sections = ((SectionIndexer) wrappedAdapter).getSections();
        }
        return sections;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent)
    {
        if (position == adPosition)
        {
            // A missing view, or one that is not an ad layout, is replaced by a freshly inflated
            // ad layout; the holder is set only here and its tag is read on every bind.
            if (convertView == null || !(convertView instanceof tv.teads.sdk.adContainer.layout.NativeVideoLayout))
            {
                convertView = inflater.inflate(ResourceUtils.getResourceId(context, "layout", "teads_nativevideolayout_inside_list"), null);
                convertView.setId(ResourceUtils.getResourceId(context, "id", "teads_NativeVideoLayout"));

                AdViewHolder viewHolder = new AdViewHolder();
                viewHolder.layout = (AdapterNativeVideoLayout) convertView;
                convertView.setTag(viewHolder);
            }
            // Binding runs on every call, so a change made through setAdInserted or setListener
            // applies the next time the row is drawn.
            bindAdLayout(((AdViewHolder) convertView.getTag()).layout);
        }
        else
        {
            position = (position > adPosition) ? position - 1 : position;
            // An ad layout is never passed to the wrapped adapter for reuse, so null makes it
            // inflate its own row. If the ad is off screen, the listener first receives
            // onViewDetached(null).
            if (convertView instanceof tv.teads.sdk.adContainer.layout.NativeVideoLayout)
            {
                if (listener != null && !isAdInView())
                {
                    // The ad view is being recycled for content while the ad is off screen
                    listener.onViewDetached(null);
                }
                convertView = wrappedAdapter.getView(position, null, parent);
            }
            else
            {
                convertView = wrappedAdapter.getView(position, convertView, parent);
            }
        }
        return convertView;
    }

    @Override public int getViewTypeCount()
    {
        return wrappedAdapter.getViewTypeCount() + 1;
    }

    @Override public boolean hasStableIds()
    {
        return wrappedAdapter.hasStableIds();
    }

    @Override public boolean isEmpty()
    {
        return wrappedAdapter.isEmpty();
    }

    @Override public boolean isEnabled(int position)
    {
        // The ad row is no item of the publisher's, so it is not clickable as one.
        return position != adPosition && wrappedAdapter.isEnabled(position > adPosition ? position - 1 : position);
    }

    @Override public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        // Observers sit on the wrapped adapter, so the list hears of changes through the wrapped
        // call, whatever adapter is wrapped.
        wrappedAdapter.notifyDataSetChanged();
    }

    @Override public void notifyDataSetInvalidated()
    {
        // Only the wrapped adapter is invalidated, since the list's observers sit on it.
        wrappedAdapter.notifyDataSetInvalidated();
    }

    @Override public void registerDataSetObserver(DataSetObserver observer)
    {
        // List observers are registered on the wrapped adapter, not on this one.
        wrappedAdapter.registerDataSetObserver(observer);
    }

    @Override public void unregisterDataSetObserver(DataSetObserver observer)
    {
        wrappedAdapter.unregisterDataSetObserver(observer);
    }

    /**
     * Kept in the ad layout's tag so a reused ad row is bound without inflating again.
     */
    class AdViewHolder
    {
        public AdapterNativeVideoLayout layout;
    }
}
