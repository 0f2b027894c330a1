package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * The recycler adapter class to extend.
 *
 * @param <VH> The ViewHolder for your views list.
 */
public abstract class RecyclerAdapter<VH extends RecyclerView.ViewHolder> extends BaseRecyclerViewAdapter<VH> {
}
