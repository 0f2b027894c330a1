/*
 * Reads ad, feature and consent settings from three private preference files: "banner" for ad-slot
 * visibility flags and counters, "settings" for comments and sponsored-app options, and "login"
 * for the stored GDPR consent. Every getter reopens its file and reads one key; an absent key
 * yields false, 0 or an empty string, so every ad slot and feature stays off until the values are
 * written elsewhere.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsReader {
    public static boolean isFbBannerShown(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("banner",
                Context.MODE_PRIVATE);

        return prefs.getBoolean("show_fb_banner", false); // visibilità slot
    }

    public static boolean isFbInterstitialShown(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("banner",
                Context.MODE_PRIVATE);

        return prefs.getBoolean("show_fb_interstitial", false); // visibilità slot
    }

    public static boolean isAdmobInterstitialShown(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("banner",
                Context.MODE_PRIVATE);

        return prefs.getBoolean("show_admob_interstitial", false); // visibilità slot
    }

    /**
     * Returns 0 when never set; the value is returned as stored, with no range check.
     */
    public static int getInterstitialAfterCount(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("banner",
                Context.MODE_PRIVATE);

        return prefs.getInt("interstitial_after_count", 0);
    }

    public static int getNewsCount(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("banner",
                Context.MODE_PRIVATE);

        return prefs.getInt("news_count", 0);
    }

    public static int getFbCommentCount(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("banner",
                Context.MODE_PRIVATE);

        return prefs.getInt("fb_commenti_count", 0);
    }

    public static boolean isFbNativeShown(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("banner",
                Context.MODE_PRIVATE);

        return prefs.getBoolean("show_fb_native", false); // visibilità slot
    }

    public static boolean isBannerShown(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("banner",
                Context.MODE_PRIVATE);

        // The key "show" is the general banner flag, unlike the prefixed keys used for the other
        // slots.
        return prefs.getBoolean("show", false); // visibilità slot
    }

    public static boolean isInreadTeadsShown(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("banner",
                Context.MODE_PRIVATE);

        return prefs.getBoolean("show_inread_teads", false); // visibilità slot
    }

    public static boolean isInboardTeadsShown(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("banner",
                Context.MODE_PRIVATE);

        return prefs.getBoolean("show_inboard_teads", false); // visibilità slot
    }

    public static boolean areCommentsDisabled(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("settings",
                Context.MODE_PRIVATE);

        // Read from the "settings" file, not "banner", so it changes independently of the ad
        // configuration.
        return prefs.getBoolean("disable_comments", false);
    }
    //app sponsorizzate
    public static boolean isSponsoredApp(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("settings", Context.MODE_PRIVATE);

        // Only reports whether sponsored content is on; the image and URL below are read
        // separately and default to empty strings, so callers must check them before use.
        return prefs.getBoolean("sponsored_app", false);
    }

    public static String getSponsoredImage(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("settings", Context.MODE_PRIVATE);

        return prefs.getString("sponsored_image", "");
    }

    public static String getSponsoredUrl(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("settings", Context.MODE_PRIVATE);

        return prefs.getString("sponsored_url", "");
    }
    public static String getPrivacyPolicyUrl(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("settings", Context.MODE_PRIVATE);

        // An empty string means no policy URL has been saved.
        return prefs.getString("privacy_policy_url", "");
    }
    public static String getGdprConsent(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("login", Context.MODE_PRIVATE);

        // Only the "login" file holds this value; an empty string means no consent has been
        // recorded.
        return prefs.getString("data_consenso_gdpr", "");
    }
}
