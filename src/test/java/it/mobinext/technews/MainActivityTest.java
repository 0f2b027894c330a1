/*
 * Exercises the home screen against the test news server: the first load with its category list,
 * home grid and top slider, tapping a category, the favourites list after an article changes it,
 * and paging by scrolling. Every check goes through waitFor because server answers come off the
 * main thread. Screens are read back as text with texts. Category taps go through tap, which
 * reaches only rows currently attached to the category list.
 */
package it.mobinext.technews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class MainActivityTest extends NewsAppTest {

    @Test
    public void startShowsCategoriesHomeNewsAndImportantSlider() {
        MainActivity main = startMain();
        RecyclerView grid = main.findViewById(R.id.news_list);
        // 25 is the item count of the first home page, and no view is read before it is reached.
        waitFor(() -> grid.getAdapter().getItemCount() == 25);
        List<String> texts = texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Prima pagina", "Preferiti", "Smartphone", "Scienza", "Portatili con processori ARM")));
        assertEquals("Prima pagina", main.getCurrentCategory().getName());
        // Position 0 of the grid holds the slider. findViewByPosition returns it only once it is
        // laid out, which is why the count is awaited first.
        ViewPager slider = (ViewPager) grid.getLayoutManager().findViewByPosition(0);
        waitFor(() -> slider.getAdapter() != null);
        assertEquals(5, slider.getAdapter().getCount());
        // Start-up must leave the 'banner' preference flag true and must have requested
        // /it/settings.
        assertTrue(main.getSharedPreferences("banner", 0).getBoolean("show_fb_native", false));
        assertTrue(server.hits.stream().anyMatch(hit -> hit.startsWith("/it/settings")));
    }

    @Test
    public void cardsAndSliderShowTheirCategoryWhenTheCategoriesAnswerLast() {
        // A delay entry for the categories request is added before start-up. Card 2 and the slider
        // must still show their category names.
        server.delays.put("categorie", 1000);
        MainActivity main = startMain();
        RecyclerView grid = main.findViewById(R.id.news_list);
        waitFor(() -> grid.getAdapter().getItemCount() == 25);
        ViewPager slider = (ViewPager) grid.getLayoutManager().findViewByPosition(0);
        waitFor(() -> slider.getChildCount() > 0);
        assertTrue(texts(grid.getLayoutManager().findViewByPosition(2)).contains("Computer"));
        assertTrue(texts(slider).contains("Smartphone"));
    }

    @Test
    public void categoryTapShowsItsNews() {
        MainActivity main = startMain();
        RecyclerView grid = main.findViewById(R.id.news_list);
        tap(main, "Gaming");
        waitFor(() -> grid.getAdapter().getItemCount() == 7);
        assertEquals("Gaming", main.getCurrentCategory().getName());
        assertTrue(texts(grid).contains("Console portatile annunciata"));
        assertFalse(texts(grid).contains("Nuovo smartphone pieghevole"));
    }

    @Test
    public void backFromAnArticleFavouritesShowsTheFavouritesAsTheyAreNow() {
        // Built through its controller instead of startMain, so the home screen can be stopped and
        // restarted as if the article covered it. The wait is the same one startMain uses.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Gaming"));
        tap(main, "Preferiti");
        controller.pause().stop();
        // Opens the detail screen for news id 2 directly through EXTRA_ID rather than by tapping a
        // card.
        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class, new Intent(main, NewsDetailActivity.class).putExtra(NewsDetailActivity.EXTRA_ID, 2)).setup().get();
        waitFor(() -> texts(article.findViewById(R.id.news_body)).contains("Portatili con processori ARM"));
        article.findViewById(R.id.news_favourite).performClick();
        article.finish();
        // Restarting and resuming with 'Preferiti' selected must show the single favourite just
        // added, not the list as it was before the stop.
        controller.restart().resume();
        RecyclerView grid = main.findViewById(R.id.news_list);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertTrue(texts(grid).contains("Portatili con processori ARM"));
    }

    @Test
    public void scrollingToTheEndShowsLoadingThenTheNextPage() {
        MainActivity main = startMain();
        RecyclerView grid = main.findViewById(R.id.news_list);
        waitFor(() -> grid.getAdapter().getItemCount() == 25);
        grid.scrollBy(0, 100000);
        RecyclerView.Adapter adapter = grid.getAdapter();
        // The last row's view type must be 3 right after the scroll, before the next page arrives.
        assertEquals(3, adapter.getItemViewType(adapter.getItemCount() - 1));
        // Six more items arrive, taking the count from 25 to 31, and the request must carry
        // offset=24.
        waitFor(() -> adapter.getItemCount() == 31);
        assertTrue(server.hits.stream().anyMatch(hit -> hit.startsWith("/it/news") && hit.contains("offset=24")));
    }

    private static void tap(MainActivity main, String text) {
        RecyclerView categories = main.findViewById(R.id.category_list);
        // Only attached children are scanned, so the category must be on screen. The first row
        // whose title matches exactly is clicked, and no match fails the test.
        for (int i = 0; i < categories.getChildCount(); i++) {
            View row = categories.getChildAt(i);
            if (((TextView) row.findViewById(R.id.category_title)).getText().toString().equals(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no category " + text);
    }
}
