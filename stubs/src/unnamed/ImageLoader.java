package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/** Stand-in for the image loader the category list uses (with, load, into); hands on to Picasso. */
public class ImageLoader {
    final Context context;
    String url;

    ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public void into(ImageView view) {
        Picasso.with(context).load(url).into(view);
    }
}
