package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the obfuscated image loader (with, load, placeholder, error, into): fetches the
 * image over HTTP on a worker thread, decodes it and shows it, or the error image.
 */
public class dgq {
    static final ExecutorService worker = Executors.newCachedThreadPool();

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
    static Bitmap bitmap(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int status = connection.getResponseCode();
        if (status >= 400) {
            throw new IOException("HTTP " + status + " for " + url);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            byte[] bytes = out.toByteArray();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
    }

    static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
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
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        bitmap = bitmap(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final Bitmap result = bitmap;
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            if (!url.equals(view.getTag())) {
                                return; // the view was recycled for another image
                            }
                            if (result != null) {
                                view.setImageBitmap(result);
                            } else if (error != 0) {
                                view.setImageResource(error);
                            }
                        }
                    });
                }
            });
        }
    }
}
