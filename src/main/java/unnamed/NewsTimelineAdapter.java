/*
 * RecyclerView adapter for a news timeline of NewsListItem rows of three kinds: a header at
 * position 0 whose view the item itself supplies, news cards, and a trailing loading row. Cards
 * show the news item, its category and its read state, and a tap sends the news item and a read
 * flag to the OnItemSelectedListener. The context must be a MainActivity, because the current
 * category read from it decides whether the header shifts card slots. addItem drops a trailing
 * loading row before appending, and removeLoading drops it on its own.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.mobinext.technews.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NewsTimelineAdapter extends RecyclerView.Adapter {

	private final ArrayList<NewsListItem> items;
	SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy | HH:mm", Locale.getDefault());
	OnItemSelectedListener listener;
	
	Context context;
  
  public NewsTimelineAdapter(Context context, OnItemSelectedListener listener) {
      this.items = new ArrayList<>();
	  this.context = context;
	  this.listener = listener;
  }

  /**
   * One holder type serves all three row kinds; for header and loading views, findViewById returns
   * null for any id their layout lacks, so only card holders are bound.
   */
  public class ItemViewHolder extends RecyclerView.ViewHolder {
    private final TextView categoryView;
    private final RelativeLayout rowLayout;
    private final TextView titleView;
    private final ImageView image;
    private final TextView dateView;
    private final RelativeLayout badgeLayout;
    private final View divider;
    private final LinearLayout container;
    private final TextView readView;

    public ItemViewHolder(View itemView) {
      super(itemView);
      container = (LinearLayout) itemView.findViewById(R.id.container);
      image = (ImageView) itemView.findViewById(R.id.card_image);
      badgeLayout = (RelativeLayout) itemView.findViewById(R.id.badgeLayout);
      divider = itemView.findViewById(R.id.divider);
      categoryView = (TextView) itemView.findViewById(R.id.card_category);
      titleView = (TextView) itemView.findViewById(R.id.card_title);
      dateView = (TextView) itemView.findViewById(R.id.card_date);
	  readView = (TextView) itemView.findViewById(R.id.category);
	  rowLayout = (RelativeLayout) itemView.findViewById(R.id.row_layout);
    }
  }
  
  /**
   * Type 1 reuses the view stored on item 0 rather than inflating one; getItemViewType returns 1
   * only at position 0, so that item is the header.
   */
  public ItemViewHolder createHolder(final ViewGroup parent, final int viewType) {
    final View itemView;
    switch (viewType) {
      case 2:
        itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.news_cards_layout_article, parent, false);
        break;
      case 1:
		itemView = items.get(0).headerView;
        break;
      case 3:
        itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.loading_layout, parent, false);
        break;
      default:
        itemView = LayoutInflater.from(parent.getContext())
		.inflate(R.layout.news_cards_layout_article, parent, false);
        break;
    }
    return new ItemViewHolder(itemView);
  }
  
  public NewsListItem getItem(int pos) {
	  // Returns null for an index past the end instead of throwing; items itself is never null.
	  return items != null && items.size() > pos ? items.get(pos) : null;
  }
  
  /**
   * Removes only a last item flagged loading, then refreshes every row.
   */
  public void removeLoading() {
	  if (items.size() > 0 && items.get(items.size() - 1).loading) {
		  items.remove(items.size() - 1);
		  notifyDataSetChanged();
	  }
  }

  public void bindViewHolder(final ItemViewHolder holder, final int position) {
    final NewsListItem item = items.get(position);
    switch (holder.getItemViewType()) {
      case 2:
		// On the PRIMA_PAGINA category the header occupies position 0, so cards are counted from
		// one less. Example: position 3 becomes slot 2.
		final int pos = getSettings().getType() == Category.CategoryType.PRIMA_PAGINA ? position - 1 : position;
		NewsItem2 n = getItem(position).news;
		final Category c = getItem(position).category;
		final NewsViewed viewed = getItem(position).viewed;
        Resources resources = context.getResources();
		// The span count comes from num_span, replaced by num_span_horizontal in landscape;
		// together with pos it picks border_all or border_all2.
		int spans = resources.getInteger(R.integer.num_span);
		
		// Check if horizontal view
		boolean isHorizontalView = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (isHorizontalView) {
			spans = resources.getInteger(R.integer.num_span_horizontal);
		}
			
		boolean isVisibleSlot = UiHelper.isVisibleSlot(pos, spans);
		
		if (isVisibleSlot) {
			holder.rowLayout.setBackgroundResource(R.drawable.border_all);
		} else {
			holder.rowLayout.setBackgroundResource(R.drawable.border_all2);
		}
			
        // Each flag is shown only for a value of exactly 1.
        if (n.getVideoFlag() == 1) {
          holder.badgeLayout.setVisibility(View.VISIBLE);
        } else {
          holder.badgeLayout.setVisibility(View.GONE);
        }
		  
        if (n.getFavourite() == 1) {
          holder.divider.setVisibility(View.VISIBLE);
        } else {
          holder.divider.setVisibility(View.GONE);
        }

        Picasso.with(context).load(n.getThumbnailUrl()).placeholder(R.drawable.news_placeholder).error(R.drawable.news_placeholder).into(holder.image);
        holder.categoryView.setText(c.getName());
		if (c.getColor() != null && !c.getColor().equals("")) {
			GradientDrawable shape = new GradientDrawable();
			shape.setCornerRadius(DisplayUtils.dpToPxRounded(2.0F, context));
			shape.setColor(Color.parseColor(c.getColor()));
			if (Build.VERSION.SDK_INT >= 16) {
				holder.categoryView.setBackground(shape);
			} else {
				holder.categoryView.setBackgroundDrawable(shape);
			}
		} else {
			// Resource 0 clears the background, so a recycled holder does not keep an earlier
			// row's category color.
			holder.categoryView.setBackgroundResource(0);
		}

        holder.titleView.setText(n.getTitle());
        holder.dateView.setText(dateFormat.format(new Date(n.getCreationDate())));
        
        // A missing viewed record counts as unread.
        if (viewed != null && viewed.getViewed() == 1) {
        	holder.readView.setVisibility(View.VISIBLE);
        } else {
        	holder.readView.setVisibility(View.GONE);
        }
		holder.rowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener receives the news item and the read flag as its two varargs values.
				listener.onItemSelected(item.news, viewed != null && viewed.getViewed() == 1);
			}
		});
        break;
	  default:
        break;
    }
  }
  
  private Category getSettings() {
	    return ((MainActivity)context).getCurrentCategory();
  }

  /**
   * Example: items [A, loading] followed by addItem(B) gives [A, B]; adding an item flagged
   * loading shows the loading row again at the end.
   */
  public void addItem(NewsListItem item) {
	  if (items.size() > 0 && items.get(items.size() - 1).loading) {
		  items.remove(items.size() - 1);
	  }
	  items.add(item);
	  notifyDataSetChanged();
  }
  
  public void clear() {
    items.clear();
    notifyDataSetChanged();
  }

@Override
public int getItemCount() {
	return items.size();
}

// 3 = loading row, 1 = header view, 2 = news card
@Override
public int getItemViewType(int position) {
	// The loading check comes first, so a loading item at position 0 is still type 3; a header
	// also needs a non-null headerView.
	final NewsListItem item = items.get(position);
	return item.loading ? 3 :
		(position == 0 && item.headerView != null) ? 1 : 2;
}

@Override
public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	bindViewHolder((ItemViewHolder) holder, position);
}

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	return createHolder(parent, viewType);
}
}
