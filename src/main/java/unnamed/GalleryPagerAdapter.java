/*
 * Supplies one ViewPager page per entry in urls, each with a zoomable image and a caption. urls
 * and captions are read by the same index, so captions needs at least as many entries as urls.
 * instantiateItem adds the inflated page to the container and returns it as the page key;
 * destroyItem removes that same view.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.mobinext.technews.custom_views.TouchImageView;

import java.util.List;

public class GalleryPagerAdapter extends PagerAdapter {

    Context context;
    final List<String> urls;
    final List<String> captions;

    public GalleryPagerAdapter(Context context, List<String> urls, List<String> captions){
        this.context = context;
        this.urls = urls;
        this.captions = captions;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object, so an identity check is enough.
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.slider_gallery_layout, null);

        final TouchImageView imgDisplay = (TouchImageView) itemView.findViewById(R.id.gallery_image);
        final TextView caption = (TextView) itemView.findViewById(R.id.caption);

        // captions.get(position) throws IndexOutOfBoundsException when captions is shorter than
        // urls.
        caption.setText(captions.get(position));

        // An empty URL skips loading, leaving the image view as inflated with no placeholder;
        // otherwise Picasso shows the cam drawable while loading and if the load fails.
        if (!urls.get(position).equals("")) {
            Picasso.with(this.context).load(urls.get(position)).placeholder(R.drawable.cam).error(R.drawable.cam).into(imgDisplay);
        }

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        ((ViewPager) container).removeView(((View) object));
    }
}
