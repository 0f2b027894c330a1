/*
 * Feeds a RecyclerView with category rows, each showing a name and an icon. The icon is loaded
 * from its URL, or comes from a bundled resource when the URL is null or empty. A tap stores the
 * row's position as selected, tells the listener, and rebinds every row, so only the selected row
 * is opaque while the others stay half transparent. Rows can be appended one at a time or inserted
 * as a batch at an index.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import it.mobinext.technews.R;

/**
 * Adapter listing categories; the selected one is drawn fully opaque.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    Context context;
    private final ArrayList<Category> items = new ArrayList<>();
    OnItemSelectedListener listener;
    /**
     * A list index, not an item; it starts at 0, so the first row shows as selected before any
     * tap.
     */
    int selectedPosition = 0;

    public CategoryAdapter(Context context, OnItemSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_category,parent,false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        final Category category = items.get(position);
        // Every bind resets to half alpha because a recycled holder may keep the full alpha of a
        // selected row; the check at the end raises it again.
        holder.container.setAlpha(0.5f);

        if (category.getIconUrl() != null && !category.getIconUrl().equals("")) {
            ImageLoader.with(context).load(category.getIconUrl()).into(holder.image);
        } else {
            holder.image.setImageResource(category.getIconResource());
        }

        holder.title.setText(category.getName());

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                listener.onItemSelected(category, position);
                notifyDataSetChanged();
            }
        });

        if (selectedPosition == position) {
            holder.container.setAlpha(1.0f);
        }
    }

    public void addItem(Category category) {
        items.add(category);
        // The new item is last, e.g. a list of 3 grows to 4 and index 3 is announced.
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(ArrayList<Category> items, int position) {
        this.items.addAll(position, items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView title;
        private final RelativeLayout container;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.category_image);
            title = (TextView) itemView.findViewById(R.id.category_title);
            container = (RelativeLayout) itemView.findViewById(R.id.category_item_container);
        }
    }
}
