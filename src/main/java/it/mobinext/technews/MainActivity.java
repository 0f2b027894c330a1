package it.mobinext.technews;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import unnamed.Category;
import unnamed.CategoryAdapter;
import unnamed.GcmRegistrar;
import unnamed.NewsApi;
import unnamed.NewsFragment;
import unnamed.OnItemSelectedListener;
import unnamed.cxe;

/**
 * The main screen: the category bar and, below it, the news of the selected category.
 */
public class MainActivity extends AppCompatActivity implements OnItemSelectedListener {

    private Category currentCategory;
    private CategoryAdapter categoryAdapter;
    private NewsFragment newsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        currentCategory = Category.createHomeCategory(this);
        categoryAdapter = new CategoryAdapter(this, this);
        RecyclerView categoryList = (RecyclerView) findViewById(R.id.category_list);
        categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categoryList.setAdapter(categoryAdapter);

        newsFragment = new NewsFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.news_container, newsFragment).commit();

        GcmRegistrar.registerDevice(this);
        GcmRegistrar.trackScreen(this, "Home");

        NewsApi.fetchBannerSettings(this);
        NewsApi.fetchSettings(this, new cxe<Void>() {
            @Override
            public void a(Exception e, Void result) {
            }
        });
        NewsApi.fetchCategories(this, new cxe<Boolean>() {
            @Override
            public void a(Exception e, Boolean saved) {
                // the categories saved before are shown when the server cannot be reached
                categoryAdapter.addItem(currentCategory);
                categoryAdapter.addItem(Category.createFavoritesCategory(MainActivity.this));
                categoryAdapter.addItems(Category.loadAll(MainActivity.this), 2);
            }
        });
    }

    public Category getCurrentCategory() {
        return currentCategory;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        return true;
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
        if (params[0] instanceof Category) {
            currentCategory = (Category) params[0];
            newsFragment.showCategory(currentCategory);
        }
    }
}
