/*
 * Robolectric tests that drive MainActivity and NewsDetailActivity through their views as a user
 * would, then check the started intents, the texts on screen and the request paths recorded in
 * server.hits or adServer.hits. Most tests begin with startMain and, where an article is needed,
 * openArticle, which taps a card's title and builds the detail activity from the intent
 * MainActivity started. Views are found by the text they show: find collects matching TextViews
 * depth-first, tappable climbs from each match to the first ancestor with a click listener, and
 * card wraps that in waitFor so rows that load later can appear first.
 */
package it.mobinext.technews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import it.mobinext.technews.custom_views.TouchImageView;
import unnamed.NewsApi;
import unnamed.NewsItem2;
import tv.teads.sdk.adContainer.layout.NativeVideoLayout;

public class ArticleTest extends NewsAppTest {

    @Test
    public void tappingACardHitsItsPixelMarksItReadAndOpensTheArticle() {
        MainActivity main = startMain();
        RecyclerView grid = main.findViewById(R.id.news_list);
        // Before the tap the card must not carry the "Letto" label, so the later check proves the
        // tap set it.
        assertFalse(texts(card(grid, "Nuovo smartphone pieghevole")).contains("Letto"));
        tap(grid, "Nuovo smartphone pieghevole");
        // The shadow returns the intent the activity asked to start; no activity is actually
        // launched.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra(NewsDetailActivity.EXTRA_ID, 0));
        // The pixel request for id 1 and the "Letto" label are both waited for in one condition
        // instead of asserted at once, since neither need be in place right after the click
        // returns.
        waitFor(() -> server.hits.contains("/it/pixel/1") && texts(card(grid, "Nuovo smartphone pieghevole")).contains("Letto"));
    }

    @Test
    public void aDirectLinkInTheSliderOpensOutsideTheApp() {
        MainActivity main = startMain();
        RecyclerView grid = main.findViewById(R.id.news_list);
        // The grid's first child is taken as the slider, and its pages exist only once an adapter
        // is set.
        waitFor(() -> grid.getChildCount() > 0 && ((ViewPager) grid.getChildAt(0)).getAdapter() != null);
        ViewPager slider = (ViewPager) grid.getChildAt(0);
        slider.setCurrentItem(2);
        waitFor(() -> !find(slider, "Console portatile annunciata", new ArrayList<>()).isEmpty());
        View page = find(slider, "Console portatile annunciata", new ArrayList<>()).get(0);
        while (page.getParent() != slider) {
            page = (View) page.getParent();
        }
        // Climbing to the page that is a direct child of the slider makes this lookup find this
        // page's image, not the same id on another page.
        page.findViewById(R.id.imgDisplay).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // A direct link leaves the app with ACTION_VIEW on the article's URL instead of starting
        // NewsDetailActivity.
        assertEquals("https://www.example.com/articolo-3", next.getDataString());
        waitFor(() -> server.hits.contains("/it/pixel/3"));
    }

    @Test
    public void theArticleShowsItsTextAndGallery() {
        NewsDetailActivity article = openArticle(startMain(), "Nuovo smartphone pieghevole");
        ViewPager gallery = article.findViewById(R.id.news_gallery);
        // The gallery fills after the body, so its caption is waited for before the body texts are
        // read.
        waitFor(() -> texts(gallery).contains("Prima foto"));
        List<String> texts = texts(article.findViewById(R.id.news_body));
        assertTrue(texts.toString(), texts.containsAll(List.of("Smartphone", "Nuovo smartphone pieghevole: tutti i dettagli della notizia numero 1.")));
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.contains("2026 |")));
        // This article has exactly two gallery pages.
        assertEquals(2, gallery.getAdapter().getCount());
        assertTrue(gallery.findViewById(R.id.gallery_image) instanceof TouchImageView);
    }

    @Test
    public void commentsShowWithAnAdAndOnlyALoggedInUserAddsOne() {
        NewsDetailActivity article = openArticle(startMain(), "Nuovo smartphone pieghevole");
        RecyclerView comments = article.findViewById(R.id.news_comments);
        waitFor(() -> texts(comments).containsAll(List.of("Mario Rossi", "Bellissimo articolo!", "technews_commenti_native", "Luca Verdi")));
        assertEquals(4, comments.getAdapter().getItemCount());
        assertEquals(2, comments.getAdapter().getItemViewType(2));

        TextView field = article.findViewById(R.id.news_comment_text);
        field.setText("Ottimo lavoro");
        article.findViewById(R.id.news_comment_send).performClick();
        // With no logged-in user the send fails with this toast, and the typed text must not be
        // added as a row.
        waitFor(() -> "Commento non inviato".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(texts(comments).contains("Ottimo lavoro"));

        // Storing idUser 1 in the "login" preferences counts as logged in, so the same text is
        // sent again and now must appear as a row, clear the field and reach the server with
        // utente_id=1.
        article.getSharedPreferences("login", 0).edit().putInt("idUser", 1).commit();
        article.findViewById(R.id.news_comment_send).performClick();
        waitFor(() -> texts(comments).contains("Ottimo lavoro") && field.getText().length() == 0);
        assertTrue(server.hits.stream().anyMatch(hit -> hit.startsWith("/it/add_commento") && hit.contains("utente_id=1")));
    }

    @Test
    public void theCommentsAdShowsInAnArticleOfACategoryWithoutColour() {
        MainActivity main = startMain();
        ContentValues noColour = new ContentValues();
        noColour.put("coloreCategoria", "");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("iNews").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            // The update sits in waitFor because the categorie row with idCategoria 1 may not be
            // stored yet when startMain returns; it is retried until exactly one row changes. The
            // try block closes the database.
            waitFor(() -> db.update("categorie", noColour, "idCategoria = ?", new String[] {"1"}) == 1);
        }
        NewsDetailActivity article = openArticle(main, "Nuovo smartphone pieghevole");
        waitFor(() -> texts(article.findViewById(R.id.news_comments)).contains("technews_commenti_native"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void scrollingTheArticleToItsEndShowsEveryCommentRowAndTheField() {
        MainActivity main = startMain();
        // Waiting for the key to exist first means the two flags set to false next are written
        // after it appears.
        waitFor(() -> main.getSharedPreferences("banner", 0).contains("show_inread_teads"));
        main.getSharedPreferences("banner", 0).edit().putBoolean("show_inboard_teads", false).putBoolean("show_inread_teads", false).commit();
        NewsDetailActivity article = openArticle(main, "Nuovo smartphone pieghevole");
        RecyclerView comments = article.findViewById(R.id.news_comments);
        waitFor(() -> comments.getAdapter().getItemCount() == 4);
        // Scrolling by the body's full height brings the view to the end of the article.
        article.findViewById(R.id.news_scroll).scrollTo(0, article.findViewById(R.id.news_body).getHeight());
        waitFor(() -> true);
        // Position 3 is the last of the four rows; getGlobalVisibleRect returns true only when
        // some part of the view is on screen.
        View lastRow = comments.getLayoutManager().findViewByPosition(3);
        assertTrue(lastRow != null && lastRow.getGlobalVisibleRect(new Rect()));
        assertTrue(article.findViewById(R.id.news_comment_send).getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void aReboundAdSlotShowsOneAdWithItsButtonClickable() {
        NewsDetailActivity article = openArticle(startMain(), "Nuovo smartphone pieghevole");
        RecyclerView comments = article.findViewById(R.id.news_comments);
        waitFor(() -> texts(comments).contains("technews_commenti_native"));
        RecyclerView.ViewHolder ad = comments.findViewHolderForAdapterPosition(2);
        ViewGroup container = ad.itemView.findViewById(R.id.native_ad_container);
        List<View> rendered = new ArrayList<>();
        // The listener records each child added to the ad container, to count how many ads are
        // rendered.
        container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) { rendered.add(child); }
            public void onChildViewRemoved(View parent, View child) { }
        });
        // Binding the same holder twice to the ad position starts two loads for one slot.
        comments.getAdapter().bindViewHolder(ad, 2);
        comments.getAdapter().bindViewHolder(ad, 2);
        // the ad shown is destroyed, and of the two loads only the newer is rendered
        assertFalse(ad.itemView.findViewById(R.id.native_ad_call_to_action).hasOnClickListeners());
        waitFor(() -> true);
        // After both loads, exactly one view was added and the container holds one child.
        assertEquals(1, rendered.size());
        assertEquals(1, container.getChildCount());
        assertTrue(ad.itemView.findViewById(R.id.native_ad_call_to_action).hasOnClickListeners());
    }

    @Test
    public void disabledCommentsAreNeitherFetchedNorShown() {
        MainActivity main = startMain();
        // Waiting for the key to exist first means the value written next comes after it appears.
        waitFor(() -> main.getSharedPreferences("settings", 0).contains("disable_comments"));
        main.getSharedPreferences("settings", 0).edit().putBoolean("disable_comments", true).commit();
        NewsDetailActivity article = openArticle(main, "Nuovo smartphone pieghevole");
        assertFalse(article.findViewById(R.id.news_comments_layout).isShown());
        // No request path may start with /it/commenti, so the comments are not fetched at all.
        assertFalse(server.hits.stream().anyMatch(hit -> hit.startsWith("/it/commenti")));
    }

    @Test
    public void searchShowsTheTitlesFoundAndATapOpensOne() {
        MainActivity main = startMain();
        waitFor(() -> main.findViewById(R.id.search_button) != null);
        main.findViewById(R.id.search_button).performClick();
        // search_src_text is the SearchView's own text field, present once the search button has
        // been clicked.
        TextView field = main.findViewById(R.id.search_src_text);
        field.setText("batterie");
        // The search action on the field submits the query as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The results show in a popup window, so they are read from the latest popup instead of
        // the activity's views.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("Batterie allo stato solido"));
        View results = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(texts(results).containsAll(List.of("Batterie al grafene", "Batterie allo stato solido")));
        assertTrue(server.hits.stream().anyMatch(hit -> hit.startsWith("/it/news") && hit.contains("like=batterie")));
        tap(results, "Batterie allo stato solido");
        // The tapped result must start the detail activity with its id, 12.
        assertEquals(12, shadowOf(main).getNextStartedActivity().getIntExtra(NewsDetailActivity.EXTRA_ID, 0));
        waitFor(() -> server.hits.contains("/it/pixel/12"));
    }

    @Test
    public void theFetchedDetailIsStored() {
        List<NewsItem2> fetched = new ArrayList<>();
        // The callback only records the result; the assertion below checks that the detail was
        // also stored and can be read back by id.
        NewsApi.fetchNewsDetail(RuntimeEnvironment.getApplication(), 30, (e, news) -> fetched.add(news));
        waitFor(() -> !fetched.isEmpty());
        assertEquals("Intelligenza artificiale in medicina", NewsItem2.findById(RuntimeEnvironment.getApplication(), 30).getTitle());
    }

    @Test
    public void videoAdsPlayAtTheArticlesTopAndBelowItsTextUntilItCloses() {
        MainActivity main = startMain();
        tap(main.findViewById(R.id.news_list), "Nuovo smartphone pieghevole");
        // The controller is kept so the activity can be paused, stopped and destroyed at the end.
        ActivityController<NewsDetailActivity> controller = Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ViewGroup inBoard = controller.get().findViewById(R.id.news_inboard);
        ViewGroup inRead = controller.get().findViewById(R.id.news_inread);
        waitFor(() -> adServer.hits.stream().anyMatch(hit -> hit.startsWith("/track?ev=start")));
        // The second ad request, at index 1, must carry the video ad placement id as its tag.
        assertEquals(main.getString(R.string.video_ad_placement_id), adServer.requests.get(1).get("tag"));
        // The top ad is the last child of the inboard container, and the one below the text is the
        // first child of the inread container.
        NativeVideoLayout top = (NativeVideoLayout) inBoard.getChildAt(inBoard.getChildCount() - 1);
        NativeVideoLayout below = (NativeVideoLayout) inRead.getChildAt(0);
        assertEquals(180, top.getHeight());
        // Before scrolling, the ad below the text is one pixel high, while the top ad already has
        // its full 180.
        assertEquals(1, below.getHeight());

        ScrollView scroll = controller.get().findViewById(R.id.news_scroll);
        scroll.scrollTo(0, inRead.getTop());
        // Scroll listeners on the view tree observer are normally told from a draw pass; calling
        // dispatchOnScrollChanged by reflection tells them directly after scrollTo.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        waitFor(() -> below.getHeight() == 180);

        controller.pause().stop().destroy();
        // Once the activity is destroyed, both video containers must be empty.
        assertEquals(0, ((ViewGroup) top.getVideoContainer()).getChildCount());
        assertEquals(0, ((ViewGroup) below.getVideoContainer()).getChildCount());
    }

    private NewsDetailActivity openArticle(MainActivity main, String title) {
        tap(main.findViewById(R.id.news_list), title);
        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The article counts as open once its title shows in the body.
        waitFor(() -> texts(article.findViewById(R.id.news_body)).contains(title));
        return article;
    }

    /** Taps a text as a person would: the nearest view around it that takes clicks. */
    private static void tap(View root, String text) {
        // The click goes to the nearest clickable ancestor, as a real tap on the text would reach
        // the row.
        card(root, text).performClick();
    }

    /** The nearest view around a view showing the text that takes clicks (a list's row). */
    private static View card(View root, String text) {
        // The search is repeated until a clickable view exists, then done once more to return it.
        waitFor(() -> tappable(root, text) != null);
        return tappable(root, text);
    }

    private static View tappable(View root, String text) {
        for (TextView match : find(root, text, new ArrayList<>())) {
            // The climb stops at root, so root itself is never returned; with no clickable
            // ancestor the next match is tried, and null means none matched.
            for (View view = match; view != root; view = (View) view.getParent()) {
                if (view.hasOnClickListeners()) {
                    return view;
                }
            }
        }
        return null;
    }

    private static List<TextView> find(View view, String text, List<TextView> found) {
        // Only a TextView whose whole text equals the given text matches; matches are collected
        // depth-first, parents before children.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            found.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), text, found);
        }
        return found;
    }
}
