/*
 * Feeds a RecyclerView with news rows, each showing a title and an icon fetched asynchronously as
 * a bitmap and given rounded corners before display. A tap hands the row's NewsItem to the
 * listener. The list can be cleared or extended by inserting a batch at an index, and both changes
 * refresh the whole data set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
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
 * Adapter listing news items with a rounded thumbnail and a title.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    private final ArrayList<NewsItem> items = new ArrayList<>();
    Context context;
    OnItemSelectedListener listener;

    public NewsAdapter(Context context, OnItemSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_news,parent,false);
        return new NewsViewHolder(view);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, int position) {
        final NewsItem item = items.get(position);

        // The image loads asynchronously, and the callback writes into the holder captured at bind
        // time unless the holder has been bound to another item since. A null bitmap clears the
        // image.
        holder.image.setTag(item);
        ImageLoaderRequest.with(context).load(item.getIconUrl()).asBitmap()
                .into(new ResultCallback<Bitmap>() {
                    @Override
                    public void onResult(Exception e, Bitmap bitmap) {
                        // The check uses reference identity, so a different NewsItem object with
                        // the same content bound later also makes this result be dropped.
                        if (holder.image.getTag() != item) {
                            return;
                        }
                        if (bitmap != null) {
                            // Only a real bitmap is rounded; the radius passed is 15 converted by
                            // UiHelper.toRoundedPixels for this context.
                            bitmap = UiHelper.toRoundedBitmap(bitmap, UiHelper.toRoundedPixels(context, 15));
                        }

                        holder.image.setImageBitmap(bitmap);
                    }
                });

        holder.title.setText(item.getTitle());

        // A new listener is set on every bind, replacing the one a recycled holder carried, so a
        // tap reports the item now shown.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(item);
            }
        });
    }

    public void addItems(ArrayList<NewsItem> items, int position) {
        // The index must lie between 0 and the current size, else ArrayList throws
        // IndexOutOfBoundsException; 0 puts the batch at the top.
        this.items.addAll(position, items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {

        private final ImageView image;
        private final TextView title;
        private final RelativeLayout container;

        public NewsViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            container = (RelativeLayout) itemView.findViewById(R.id.item_latest_news_container);
        }
    }
}
