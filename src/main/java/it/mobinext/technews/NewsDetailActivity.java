/*
 * Builds the article screen for the news id passed in the intent. The detail fetch fills the text,
 * date, category, gallery and favourite state when it returns, and the favourite checkbox writes
 * through NewsItem2.updateFavourite on every click. Comments load through loadComments, which runs
 * once at start and again after each comment the server accepts; each run clears commentsAdapter
 * and refills it. Every video ad created is kept in videoAds so that onDestroy can destroy it.
 */
package it.mobinext.technews;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.NativeAdsManager;
import com.koushikdutta.async.future.FutureCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import unnamed.Category;
import unnamed.Comment;
import unnamed.GalleryImage;
import unnamed.GalleryPagerAdapter;
import unnamed.NewsAdapter2;
import unnamed.NewsApi;
import unnamed.NativeVideoAd;
import unnamed.NewsItem2;
import unnamed.PrefsReader;

/**
 * The article screen of one news item: its gallery, title, date, category and text, the favourite
 * toggle and, unless they are disabled, its comments with a field to add one. Video ads go at the
 * top of the article (inBoard) and below its text (inRead) when the banner settings show them.
 */
public class NewsDetailActivity extends AppCompatActivity {

    /**
     * Intent extra keys read in onCreate. A missing extra reads as 0.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_CATEGORY_ID = "categoryId";

    /**
     * Taken from EXTRA_ID and shared by the favourite toggle, the gallery lookup and every comment
     * call.
     */
    private int newsId;
    /**
     * Stays null when comments are disabled. Both calls to loadComments come after it is set,
     * because the early return skips them.
     */
    private NewsAdapter2 commentsAdapter;
    /**
     * Every ad shown on this screen, kept so that onDestroy can release it.
     */
    private final ArrayList<NativeVideoAd> videoAds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        newsId = getIntent().getIntExtra(EXTRA_ID, 0);
        // Read once and shared by the detail callback and the comments adapter. showNews accepts a
        // null category.
        final Category category = Category.loadById(this, getIntent().getIntExtra(EXTRA_CATEGORY_ID, 0));

        // Each ad slot depends only on its own preference, so this screen creates zero, one or two
        // ads.
        if (PrefsReader.isInboardTeadsShown(this)) {
            showVideoAd(R.id.news_inboard, NativeVideoAd.ContainerType.inBoard);
        }
        if (PrefsReader.isInreadTeadsShown(this)) {
            showVideoAd(R.id.news_inread, NativeVideoAd.ContainerType.inRead);
        }

        final CheckBox favourite = (CheckBox) findViewById(R.id.news_favourite);
        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click delivers the state after the toggle: 1 is stored when the box is now
                // checked, 0 when it is not.
                NewsItem2.updateFavourite(NewsDetailActivity.this, newsId, favourite.isChecked() ? 1 : 0);
            }
        });

        // The checkbox takes the stored favourite value only when the fetch returns an item; until
        // then it keeps its starting state.
        NewsApi.fetchNewsDetail(this, newsId, new FutureCallback<NewsItem2>() {
            @Override
            public void onCompleted(Exception e, NewsItem2 news) {
                if (news != null) {
                    showNews(news, category);
                    favourite.setChecked(news.getFavourite() == 1);
                }
            }
        });

        // With comments off, the whole section is hidden and the return skips building the
        // adapter, loading the comments and wiring the send button.
        if (PrefsReader.areCommentsDisabled(this)) {
            findViewById(R.id.news_comments_layout).setVisibility(View.GONE);
            return;
        }
        // The comment count passed here is the same interval that loadComments reads for placing
        // ad slots.
        commentsAdapter = new NewsAdapter2(this, new NativeAdsManager(this, getString(R.string.facebook_native_ad_2)), 1, PrefsReader.getFbCommentCount(this));
        commentsAdapter.setSettings(category);
        RecyclerView comments = (RecyclerView) findViewById(R.id.news_comments);
        comments.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, an enclosing scroll parent does the scrolling; blocking
        // descendant focus keeps the rows from taking focus.
        comments.setNestedScrollingEnabled(false);
        comments.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        comments.setAdapter(commentsAdapter);
        loadComments();

        final EditText text = (EditText) findViewById(R.id.news_comment_text);
        findViewById(R.id.news_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the field is emptied and the whole list is fetched again so that the
                // new comment shows. On failure the typed text stays for another try.
                NewsApi.addComment(NewsDetailActivity.this, newsId, text.getText().toString(), new FutureCallback<Boolean>() {
                    @Override
                    public void onCompleted(Exception e, Boolean sent) {
                        if (sent) {
                            text.setText("");
                            loadComments();
                        } else {
                            Toast.makeText(NewsDetailActivity.this, R.string.comment_not_sent, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private void showVideoAd(int placeholder, NativeVideoAd.ContainerType type) {
        // the article has nothing to do on the ad's events: no callback
        NativeVideoAd ad = new NativeVideoAd(this, (FrameLayout) findViewById(placeholder), getString(R.string.video_ad_placement_id), type, null);
        // The ad is loaded at once and stored so that onDestroy can destroy it.
        ad.loadAd();
        videoAds.add(ad);
    }

    @Override
    protected void onDestroy() {
        // Each ad is destroyed before super.onDestroy runs.
        for (NativeVideoAd ad : videoAds) {
            ad.destroy();
        }
        super.onDestroy();
    }

    private void showNews(NewsItem2 news, Category category) {
        ((TextView) findViewById(R.id.news_title)).setText(news.getTitle());
        ((TextView) findViewById(R.id.news_text)).setText(news.getText());
        // The month name follows the device locale and hours use the 24-hour clock;
        // getCreationDate is read as epoch milliseconds by new Date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy | HH:mm", Locale.getDefault());
        ((TextView) findViewById(R.id.news_date)).setText(dateFormat.format(new Date(news.getCreationDate())));
        // Without a category, the category label keeps the text it had.
        if (category != null) {
            ((TextView) findViewById(R.id.news_category)).setText(category.getName());
        }

        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> captions = new ArrayList<>();
        // One pager page for each saved image of this news id, with its caption at the same index.
        for (GalleryImage image : GalleryImage.loadByNews(this, newsId)) {
            urls.add(image.getUrl());
            captions.add(image.getDescription());
        }
        // With no saved images, the item's main image becomes the only page, with an empty
        // caption, so the pager always has at least one page.
        if (urls.isEmpty()) {
            urls.add(news.getImageUrl());
            captions.add("");
        }
        ((ViewPager) findViewById(R.id.news_gallery)).setAdapter(new GalleryPagerAdapter(this, urls, captions));
    }

    /** The comments, with an ad slot (a null entry) after every fb_commenti_count of them when native ads are on. */
    private void loadComments() {
        NewsApi.fetchComments(this, newsId, new FutureCallback<ArrayList<Comment>>() {
            @Override
            public void onCompleted(Exception e, ArrayList<Comment> list) {
                // A null list leaves the comments already shown untouched.
                if (list == null) {
                    return;
                }
                // Cleared first because every call rebuilds the whole list, including the reload
                // after a new comment.
                commentsAdapter.clear();
                int every = PrefsReader.getFbCommentCount(NewsDetailActivity.this);
                // A count of zero or less turns ad slots off, which also keeps the modulo below
                // from dividing by zero.
                boolean ads = PrefsReader.isFbNativeShown(NewsDetailActivity.this) && every > 0;
                for (int i = 0; i < list.size(); i++) {
                    commentsAdapter.addComment(list.get(i));
                    // Worked example: with every = 3 and 7 comments, slots follow comments 3 and
                    // 6, giving c1 c2 c3 ad c4 c5 c6 ad c7. No slot follows the last comment
                    // unless the total is a multiple of every.
                    if (ads && (i + 1) % every == 0) {
                        commentsAdapter.addComment(null);
                    }
                }
            }
        });
    }
}
