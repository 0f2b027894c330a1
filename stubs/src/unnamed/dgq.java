package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Stand-in for the obfuscated image loader (with, load, placeholder, error, into): fetches the
 * image over HTTP on a worker thread, decodes it and shows it, or the error image.
 */
public class dgq {
    public static dgq a(Context context) {
        return new dgq();
    }

    public Request a(String url) {
        return new Request(url, 0);
    }

    public Request a(int resource) {
        return new Request(null, resource);
    }

    /** Fetches and decodes an image; null when the bytes are no image. */
    static Bitmap bitmap(String url) throws java.io.IOException {
        byte[] bytes = new dat().b(url).fetch();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static class Request {
        final String url;
        final int resource;
        int placeholder;
        int error;

        Request(String url, int resource) {
            this.url = url;
            this.resource = resource;
        }

        public Request a(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Request b(int error) {
            this.error = error;
            return this;
        }

        public void a(final ImageView view) {
            if (url == null) {
                view.setImageResource(resource);
                return;
            }
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            }
            view.setTag(url);
            dat.worker.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        bitmap = bitmap(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dat.onMain(new cxe<Bitmap>() {
                        @Override
                        public void a(Exception e, Bitmap result) {
                            if (!url.equals(view.getTag())) {
                                return; // the view was recycled for another image
                            }
                            if (result != null) {
                                view.setImageBitmap(result);
                            } else if (error != 0) {
                                view.setImageResource(error);
                            }
                        }
                    }, null, bitmap);
                }
            });
        }
    }
}
