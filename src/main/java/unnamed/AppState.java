package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Process-wide static state: nothing synchronizes access, and every value resets when the process
 * restarts.
 */
public class AppState {
    public static boolean showAds = true;
    public static boolean isBusy = false;

    // url
    public static String baseUrl = "", apiUrl = "",imageUrl = "";

    // user
    public static String authToken = "", sectionName = "", email = "", password = "";
    public static String userId="";

    public static ArrayList<NewsItem2> entries = new ArrayList<NewsItem2>();

    public static ColumnListener currentSection;

    public static long lastUpdateTime;
    public static HashMap<Integer, Integer> clickCounts = new HashMap<Integer, Integer>();

    public static int counter;
    public static boolean isLoggedIn = false;
}
