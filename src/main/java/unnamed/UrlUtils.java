package unnamed;

import android.net.Uri;

/**
 * Url utility class to add a scheme if not provided.
 */
public class UrlUtils {

    public static String withDefaultScheme(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null) {
            return "http://" + url;
        }
        return url;
    }

}
