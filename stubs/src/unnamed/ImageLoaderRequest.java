/*
 * The builder only records the URL, and asBitmap returns the same object unchanged. into hands the
 * work to one cached pool shared by every request, so requests need not wait for each other, and
 * the callback gets the exception and bitmap in one call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the image loader that hands over a bitmap (with, load, asBitmap, into): fetches the
 * image over HTTP on a worker thread, decodes it and calls back on the main looper, with null on
 * failure.
 */
public class ImageLoaderRequest {
    static final ExecutorService worker = Executors.newCachedThreadPool();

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
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    bitmap = bitmap(url);
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = bitmap;
                final Exception failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(failure, result);
                    }
                });
            }
        });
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
}
