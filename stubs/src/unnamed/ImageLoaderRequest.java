package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the image loader that hands over a bitmap (with, load, asBitmap, into): fetches the
 * image through dgq on a worker thread, decodes it and calls back on the main looper, with null on
 * failure.
 */
public class ImageLoaderRequest {
    final Context context;
    String url;

    ImageLoaderRequest(Context context) {
        this.context = context;
    }

    public static ImageLoaderRequest with(Context context) {
        return new ImageLoaderRequest(context);
    }

    public ImageLoaderRequest load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoaderRequest asBitmap() {
        return this;
    }

    public void into(final ResultCallback<Bitmap> callback) {
        dgq.worker.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    bitmap = dgq.bitmap(url);
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = bitmap;
                final Exception failure = error;
                dgq.onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(failure, result);
                    }
                });
            }
        });
    }
}
