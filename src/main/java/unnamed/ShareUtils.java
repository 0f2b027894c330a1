package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Shares a link through a chooser of the apps that take plain text.
 */
public class ShareUtils {

    /** title is the chooser's title; null leaves the system's. */
    public static void share(Context context, String link, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
