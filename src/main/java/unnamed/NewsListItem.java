package unnamed;

import android.view.View;

/**
 * One row of the news timeline: the header view (first row only), the loading row, or a news card
 * with its category and read state.
 */
public class NewsListItem {
    View headerView;
    boolean loading;
    NewsItem2 news;
    Category category;
    NewsViewed viewed;
}
