/*
 * Methods an ad-inserting adapter offers: ad position, listener, insertion flag, visibility, data
 * refresh.
 */
package unnamed;

public interface AdAdapterContract
{
    void setAdPosition(int position);
    void setListener(ExpandableAdContainer listener);
    void setAdInserted(boolean inserted);
    boolean isAdInView();
    void refreshData();
    void invalidateData();
}
