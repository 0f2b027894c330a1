package unnamed;

import android.support.v7.widget.GridLayoutManager;

/**
 * Inserts one header row into a grid. The header at headerPosition spans getSpanCount()
 * columns; every other position takes its span size from the wrapped lookup, and the span and
 * row indexes are counted from these sizes, so the header is a row of its own wherever it is.
 */
public class SpanSizeLookupWrapper extends GridLayoutManager.SpanSizeLookup {

    private GridLayoutManager.SpanSizeLookup delegate;

    private int headerPosition;

    private GridLayoutManager layoutManager;

    public SpanSizeLookupWrapper(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup delegate,
                                 int headerPosition) {
        this.delegate = delegate;
        this.headerPosition = headerPosition;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        int spanSpace;
        if (headerPosition == position) {
            spanSpace = layoutManager.getSpanCount();
        } else {
            // Positions after the header map to the previous delegate position
            if (headerPosition < position) {
                // For example, with the header at 0, position 5 asks the delegate for position 4.
                spanSpace = delegate.getSpanSize(position - 1);
            } else {
                spanSpace = delegate.getSpanSize(position);
            }
        }
        return spanSpace;
    }

    @Override
    public void invalidateSpanIndexCache() {
        delegate.invalidateSpanIndexCache();
    }
}
