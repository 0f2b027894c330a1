/*
 * Shows one category's news in a grid RecyclerView and pages through it with the news API.
 * showCategory resets the list, then either fills it from stored favourites without paging, or
 * adds a loading row and requests the first page. The scroll listener requests the next page when
 * the last row is visible, more pages remain and no request is running. The fields category,
 * offset, loading and hasMore are shared by these paths and the async callbacks, and a callback
 * drops a page whose category is no longer selected. onResult records the view, refreshes the
 * matching cards and starts the next screen.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.koushikdutta.async.future.FutureCallback;

import it.mobinext.technews.NewsDetailActivity;

import java.util.ArrayList;

/**
 * The news grid of the selected category: on the home page a slider of the important news heads
 * it; scrolling to the end loads the next page. Every way of opening a news item ends in onResult.
 */
public class NewsFragment extends Fragment implements OnResultListener {

    /**
     * A page shorter than this ends paging, and offset grows by this amount after every page,
     * whatever that page's real length.
     */
    private static final int PAGE_SIZE = 24;

    private RecyclerView list;
    private NewsTimelineAdapter adapter;
    private Category category;
    private int offset;
    private boolean loading;
    private boolean hasMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = (RecyclerView) inflater.inflate(R.layout.fragment_news, container, false);
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The column count comes from resources and depends on the current orientation.
        final int spans = getResources().getInteger(landscape ? R.integer.num_span_horizontal : R.integer.num_span);
        final GridLayoutManager grid = new GridLayoutManager(getActivity(), spans);
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 2 take one column, and every other type spans the whole row.
                return adapter.getItemViewType(position) == 2 ? 1 : spans;
            }
        });
        list.setLayoutManager(grid);
        adapter = new NewsTimelineAdapter(getActivity(), (OnItemSelectedListener) getActivity());
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Runs on every scroll; the loading flag stops a second request while one is
                // running, and only a scroll that shows the last adapter row can start a load.
                if (hasMore && !loading && grid.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    loadPage();
                }
            }
        });
        return list;
    }

    /**
     * Must run after onCreateView, because the adapter is created there.
     */
    public void showCategory(Category selected) {
        category = selected;
        offset = 0;
        adapter.clear();
        if (selected.getType() == Category.CategoryType.PREFERITI) {
            // Favourites come from local storage, and with hasMore false the scroll listener never
            // loads more.
            hasMore = false;
            for (NewsItem2 news : NewsItem2.getFavourites(getActivity())) {
                adapter.addItem(toItem(news));
            }
            return;
        }
        if (selected.getType() == Category.CategoryType.PRIMA_PAGINA) {
            // The header is added before the first page starts loading, so it becomes the first
            // row.
            addHeader();
        }
        hasMore = true;
        loadPage();
    }

    private void addHeader() {
        final ViewPager pager = (ViewPager) LayoutInflater.from(getActivity()).inflate(R.layout.news_header, list, false);
        NewsListItem header = new NewsListItem();
        header.headerView = pager;
        adapter.addItem(header);
        // The header row appears at once; its pager gets an adapter only if the fetch returns a
        // list while the fragment is still attached, and otherwise it stays empty.
        NewsApi.fetchImportantNews(getActivity(), 0, new FutureCallback<ArrayList<NewsItem2>>() {
            @Override
            public void onCompleted(Exception e, ArrayList<NewsItem2> important) {
                if (important != null && isAdded()) {
                    pager.setAdapter(new ImagePagerAdapter(getActivity(), important, NewsFragment.this));
                }
            }
        });
    }

    private void loadPage() {
        // Captured so that the callback can tell whether the selection changed in the meantime;
        // the comparison is by reference.
        final Category requested = category;
        loading = true;
        NewsListItem row = new NewsListItem();
        row.loading = true;
        // A placeholder row stands for the running request, and the callback removes it before
        // adding results.
        adapter.addItem(row);
        NewsApi.fetchNewsList(getActivity(), offset, requested, new FutureCallback<ArrayList<NewsItem2>>() {
            @Override
            public void onCompleted(Exception e, ArrayList<NewsItem2> page) {
                // A callback for another category, or one arriving after the fragment is detached,
                // returns before touching any state, since the adapter may now hold other rows.
                if (requested != category || !isAdded()) {
                    return;
                }
                loading = false;
                adapter.removeLoading();
                // A failed fetch (a null page) clears loading but keeps hasMore and offset, so the
                // next scroll to the end retries the same page.
                if (page == null) {
                    return;
                }
                for (NewsItem2 news : page) {
                    adapter.addItem(toItem(news));
                }
                // For example, 24 items keep hasMore true and move offset from 0 to 24, while 10
                // items set hasMore false, so no further page is requested.
                hasMore = page.size() == PAGE_SIZE;
                offset += PAGE_SIZE;
            }
        });
    }

    private NewsListItem toItem(NewsItem2 news) {
        NewsListItem item = new NewsListItem();
        item.news = news;
        // The category and the viewed state are looked up for each item when its row is built.
        item.category = Category.loadById(getActivity(), news.getCategoryId());
        item.viewed = NewsViewed.findById(getActivity(), news.getId());
        return item;
    }

    /**
     * Opens a news item: hits its pixel URL, marks it viewed (its card then shows it as read) and
     * opens a direct link outside the app, any other item in the article screen.
     */
    @Override
    public void onResult(int id, int categoryId, String pixelUrl, boolean directLink, String url, boolean errorPolicy) {
        NewsApi.fetchUrl(getActivity(), pixelUrl);
        NewsViewed.markViewed(getActivity(), id, 1);
        // The loop does not stop at the first match, so every row with this id gets the new viewed
        // state.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            NewsListItem item = adapter.getItem(i);
            if (item.news != null && item.news.getId() == id) {
                item.viewed = NewsViewed.findById(getActivity(), id);
                adapter.notifyItemChanged(i);
            }
        }
        if (directLink) {
            // A direct link is opened by whatever app handles a VIEW intent for the URL.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            // Only the id and the category id travel in the intent to the article screen.
            startActivity(new Intent(getActivity(), NewsDetailActivity.class)
                    .putExtra(NewsDetailActivity.EXTRA_ID, id)
                    .putExtra(NewsDetailActivity.EXTRA_CATEGORY_ID, categoryId));
        }
    }
}
