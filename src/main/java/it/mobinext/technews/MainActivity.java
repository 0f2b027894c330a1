/*
 * Builds the main screen: a horizontal category strip on top and a NewsFragment below it that
 * shows the news of the current category. Taps on a category and taps on a news item both arrive
 * through onItemSelected. A category tap replaces currentCategory and has the fragment reload; a
 * news tap is passed on to the fragment. The strip is filled only once the category fetch
 * completes, and the first news load waits for that fill. A submitted search fills the search
 * field's suggestion dropdown from AppState.searchResults.
 */
package it.mobinext.technews;

import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

import unnamed.AppState;
import unnamed.Category;
import unnamed.CategoryAdapter;
import unnamed.GcmRegistrar;
import unnamed.NewsApi;
import unnamed.NewsFragment;
import unnamed.NewsItem2;
import unnamed.OnItemSelectedListener;
import unnamed.SearchResultAdapter;

/**
 * The main screen: the category bar and, below it, the news of the selected category; a search
 * field in the action bar.
 */
public class MainActivity extends AppCompatActivity implements OnItemSelectedListener {

    /**
     * The category whose news the fragment shows. It starts as the home category and is replaced
     * on each category tap.
     */
    private Category currentCategory;
    private CategoryAdapter categoryAdapter;
    private NewsFragment newsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Set before any callback or lifecycle method can read it, so getCurrentCategory and
        // onRestart have a category even before the strip is filled.
        currentCategory = Category.createHomeCategory(this);
        categoryAdapter = new CategoryAdapter(this, this);
        RecyclerView categoryList = (RecyclerView) findViewById(R.id.category_list);
        categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categoryList.setAdapter(categoryAdapter);

        newsFragment = new NewsFragment();
        // Replace rather than add: replace first removes any fragment already in news_container,
        // so a recreated activity does not stack a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.news_container, newsFragment).commit();

        GcmRegistrar.registerDevice(this);
        GcmRegistrar.trackScreen(this, "Home");

        NewsApi.fetchBannerSettings(this);
        // Nothing on this screen waits for the settings fetch, and its callback does nothing.
        NewsApi.fetchSettings(this, new FutureCallback<Void>() {
            @Override
            public void onCompleted(Exception e, Void result) {
            }
        });
        NewsApi.fetchCategories(this, new FutureCallback<Boolean>() {
            @Override
            public void onCompleted(Exception e, Boolean saved) {
                // the categories saved before are shown when the server cannot be reached
                categoryAdapter.addItem(currentCategory);
                // The order sets the strip: home at index 0, favourites at index 1, then the saved
                // categories.
                categoryAdapter.addItem(Category.createFavoritesCategory(MainActivity.this));
                // The 2 matches the two items added just above, so the saved categories follow
                // home and favourites.
                categoryAdapter.addItems(Category.loadAll(MainActivity.this), 2);
                // the news after the categories, which their cards and slider pages read
                newsFragment.showCategory(currentCategory);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // a favourite may have changed on the screen left
        if (currentCategory.getType() == Category.CategoryType.PREFERITI) {
            newsFragment.showCategory(currentCategory);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menus are inflated into the same Menu, giving the search action and the settings
        // item together.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled, so the SearchView does not run its
                // default search action.
                search(searchView, query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // False lets the SearchView handle typing in its default way; results are fetched
                // only on submit.
                return false;
            }
        });
        return true;
    }

    /** Shows the titles of the news found as the search field's suggestions, one cursor row each. */
    private void search(final SearchView searchView, String keywords) {
        // The callback reads the results from AppState.searchResults instead of from its own
        // arguments, so the dropdown is rebuilt whatever found says.
        NewsApi.searchNews(this, keywords, new FutureCallback<Boolean>() {
            @Override
            public void onCompleted(Exception e, Boolean found) {
                // A suggestions adapter needs a cursor with an _id column. Each row holds a news
                // id, and names holds the title at the same index, so cursor row 3 and
                // names.get(3) describe the same news.
                MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
                ArrayList<String> names = new ArrayList<>();
                for (NewsItem2 news : AppState.searchResults) {
                    cursor.addRow(new Object[]{news.getId()});
                    names.add(news.getTitle());
                }
                // Each search builds a new adapter, which replaces the one from the previous
                // search.
                searchView.setSuggestionsAdapter(new SearchResultAdapter(MainActivity.this, cursor, newsFragment, names));
                ((SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text)).showDropDown();
            }
        });
    }

    public Category getCurrentCategory() {
        return currentCategory;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(Object... params) {
        // Two kinds of item are handled, a Category and a NewsItem2. Any other type falls through
        // and nothing happens.
        if (params[0] instanceof Category) {
            currentCategory = (Category) params[0];
            newsFragment.showCategory(currentCategory);
        } else if (params[0] instanceof NewsItem2) {
            NewsItem2 news = (NewsItem2) params[0];
            // A sponsored item (sponsored == 1) opens its promo URL; any other value opens the
            // external URL.
            String url = news.getSponsored() == 1 ? news.getPromoUrl() : news.getExtUrl();
            newsFragment.onResult(news.getId(), news.getCategoryId(), news.getPixelUrl(), news.isDirectLink(), url, false);
        }
    }
}
