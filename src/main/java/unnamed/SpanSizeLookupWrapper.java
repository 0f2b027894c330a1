package unnamed;

import android.support.v7.widget.GridLayoutManager;

/**
 * Inserts one header row into a grid. The header at headerPosition spans layoutManager.b()
 * columns; every other position is delegated to the wrapped lookup.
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
            spanSpace = layoutManager.b();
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
    public int a(int position, int spanCount) {
        if (position == headerPosition) {
            return super.a(position, spanCount);
        }

        return delegate.a(position, spanCount);
    }

    @Override
    public void invalidateSpanIndexCache() {
        delegate.invalidateSpanIndexCache();
    }

    @Override
    public int c(int position, int spanCount) {
        return delegate.c(position, spanCount);
    }
}
