/*
 * Builds at most five ViewPager pages from the head of a NewsItem2 list, each showing an image,
 * title, date, category label and video badge. The category for each page is looked up again
 * through Category.reload on every instantiation. Tapping the image hands the item's id, category
 * id, pixel URL, direct-link flag and chosen URL, with false last, to the OnResultListener. Pages
 * are their own key objects: instantiateItem adds them to the container and destroyItem removes
 * them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImagePagerAdapter extends PagerAdapter {
    Context context;
    ArrayList<NewsItem2> items;
    OnResultListener listener;

    public ImagePagerAdapter(Context context, ArrayList<NewsItem2> items, OnResultListener listener){
        this.context = context;
        this.items = items;
        this.listener = listener;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((android.support.v4.view.ViewPager) container).removeView((RelativeLayout) object);

    }

    @Override
    public int getCount() {
        // Caps the page count at five: 3 items give 3 pages, 8 items give 5.
        return items.size() < 5 ? items.size() : 5;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast requires the root of main_vpager to be a RelativeLayout, or paging throws
        // ClassCastException.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View itemView = inflater.inflate(R.layout.main_vpager, null);
        ((ViewPager) container).addView(itemView);
        // Any failure while filling the page is printed and the view, already in the container,
        // is still returned.
        try{
            // c is created just above, so the c != null tests below always pass and only the
            // getter checks decide.
            Category c = new Category();
            c.reload(context, items.get(position).getCategoryId());
            final RelativeLayout layoutImage = (RelativeLayout) itemView.findViewById(R.id.layoutImage);
            final ImageView imgDisplay = (ImageView) itemView.findViewById(R.id.imgDisplay);
            TextView imageCategory = (TextView) itemView.findViewById(R.id.imageCategory);

            if (c != null && c.getName() != null) {
                imageCategory.setText(c.getName());
            }
            // Only a non-empty string containing '#' reaches Color.parseColor. One that still
            // fails to parse throws IllegalArgumentException, which the catch below absorbs,
            // leaving the title, date, badge, image and click handler unset.
            if (c != null && c.getColor() != null && !c.getColor().equals("") && c.getColor().contains("#")) {
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(DisplayUtils.dpToPxRounded(2.0F, context));
                shape.setColor(Color.parseColor(c.getColor()));
                // API 16 and later use setBackground; older versions fall back to the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    imageCategory.setBackground(shape);
                } else {
                    imageCategory.setBackgroundDrawable(shape);
                }
            }

            TextView txtHeader = (TextView) itemView.findViewById(R.id.txtHeader);
            txtHeader.setText(items.get(position).getTitle());
            txtHeader.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/Museo_Slab_700.otf"));

            TextView imageDate = (TextView) itemView.findViewById(R.id.imageDate);
            // Formats as abbreviated month, day, year, then a bar and 24-hour time, in the
            // device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy | HH:mm");
            // Date(long) reads the creation date as milliseconds since the epoch.
            imageDate.setText(sdf.format(new Date(items.get(position).getCreationDate())));

            final RelativeLayout badgeLayout = (RelativeLayout) itemView.findViewById(R.id.video_badge);
            // Only a flag of exactly 1 shows the badge; any other value removes it from layout.
            if (items.get(position).getVideoFlag() == 1) {
                badgeLayout.setVisibility(View.VISIBLE);
            } else {
                badgeLayout.setVisibility(View.GONE);
            }

            Ion.with(imgDisplay).placeholder(R.drawable.cam).error(R.drawable.cam).load(items.get(position).getImageUrl());

            imgDisplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items with sponsored flag 1 report their promo URL; all others report their
                    // external URL.
                    String url = items.get(position).getSponsored() == 1 ? items.get(position).getPromoUrl() : items.get(position).getExtUrl();
                    //Set result
                    if (listener != null) {
                        // position is captured, so the list is read at click time; if items
                        // changed after binding, the item now at that index is reported.
                        listener.onResult(items.get(position).getId(), items.get(position).getCategoryId(), items.get(position).getPixelUrl(), items.get(position).isDirectLink(), url, false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemView;
    }
}
