/*
 * Checks NewsItem2's local storage directly, without any screen: saving and reading back the
 * external link fields, pruning of old news, and storing important news fetched through NewsApi
 * from the test server. The news helper builds items with only an id, a title and a creation time.
 */
package it.mobinext.technews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.NewsApi;
import unnamed.NewsItem2;

public class NewsDataTest extends NewsAppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedNewsReadsBackItsExternalLink() {
        NewsItem2 news = news(7, System.currentTimeMillis());
        news.setExtText("Leggi tutto");
        news.setExtUrl("https://example.com/7");
        news.setHasExtUrlApp(1);
        NewsItem2.saveAll(context, new ArrayList<>(List.of(news)));

        NewsItem2 read = NewsItem2.findById(context, 7);
        assertEquals("Leggi tutto", read.getExtText());
        assertEquals("https://example.com/7", read.getExtUrl());
        assertEquals(1, read.getHasExtUrlApp());
    }

    @Test
    public void deleteOldNewsKeepsTenDaysAndFavourites() {
        // One day is 86,400,000 ms. News 1 is 9 days old and stays. News 2 and 3 are 11 days old,
        // and only 3, marked as favourite, survives deleteOldNews.
        long day = 24 * 3600 * 1000L;
        long now = System.currentTimeMillis();
        NewsItem2.saveAll(context, new ArrayList<>(List.of(news(1, now - 9 * day), news(2, now - 11 * day), news(3, now - 11 * day))));
        NewsItem2.updateFavourite(context, 3, 1);

        NewsItem2.deleteOldNews(context);

        assertNotNull(NewsItem2.findById(context, 1));
        assertNull(NewsItem2.findById(context, 2));
        assertNotNull(NewsItem2.findById(context, 3));
    }

    @Test
    public void importantNewsAreStoredWithTheirCommentsFlag() {
        List<Boolean> done = new ArrayList<>();
        // The callback only records that it ran, along with whether six items came back. Waiting
        // on it ensures the fetch has finished before item 1 is read from storage.
        NewsApi.fetchImportantNews(context, 0, (e, list) -> done.add(list.size() == 6));
        waitFor(() -> !done.isEmpty());
        NewsItem2 stored = NewsItem2.findById(context, 1);
        assertEquals(1, stored.getImportant());
        assertEquals(1, stored.getCommentsEnabled());
    }

    private static NewsItem2 news(int id, long created) {
        NewsItem2 news = new NewsItem2();
        news.setId(id);
        news.setTitle("Notizia " + id);
        news.setCreationDate(created);
        return news;
    }
}
