package it.mobinext.technews;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

import unnamed.NewsAdapter;
import unnamed.NewsApi;
import unnamed.NewsItem;
import unnamed.OnItemSelectedListener;

/**
 * The maker's other apps, from the news server; a tap opens the app's store page.
 */
public class AltreAppActivity extends AppCompatActivity implements OnItemSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_altre_app);

        final NewsAdapter adapter = new NewsAdapter(this, this);
        RecyclerView list = (RecyclerView) findViewById(R.id.apps_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        NewsApi.fetchApps(this, new FutureCallback<ArrayList<NewsItem>>() {
            @Override
            public void onCompleted(Exception e, ArrayList<NewsItem> apps) {
                // fetchApps has already told the user when the list could not be had
                if (apps != null) {
                    adapter.addItems(apps, 0);
                }
            }
        });
    }

    @Override
    public void onItemSelected(Object... params) {
        // the app's summary is its store URL
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((NewsItem) params[0]).getStoreUrl())));
    }
}
