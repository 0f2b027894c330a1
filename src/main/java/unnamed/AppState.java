/*
 * Holds process-wide mutable state as public static fields that any class can read or write: ad
 * and session flags, login and profile data, search results, the current section listener and
 * per-key click counts.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class AppState {
    public static boolean showAds = true;
    public static boolean sessionLoggedIn = false;

    // Facebook login
    public static String facebookId = "", facebookToken = "",imageUrl = "";

    // user
    public static String firstName = "", gender = "", email = "", password = "";
    public static String lastName="";

    public static ArrayList<NewsItem2> searchResults = new ArrayList<NewsItem2>();

    public static ColumnListener currentSection;

    public static long birthday;
    public static HashMap<Integer, Integer> clickCounts = new HashMap<Integer, Integer>();

    public static int userId;
    public static boolean isLoggedIn = false;
}
