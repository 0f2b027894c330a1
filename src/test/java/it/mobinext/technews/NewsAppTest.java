/*
 * Base class for the app's Robolectric tests. It starts a fresh news server and ad server before
 * each test, stops both afterwards and applies the display shadow from AdTestBase. It also
 * provides the helpers that let tests wait for asynchronous answers and read screens as text. The
 * news server's address goes into the news.server.url system property before any activity is
 * built.
 */
package it.mobinext.technews;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;


import servers.NewsServer;
import unnamed.AdServer;
import unnamed.AdTestBase;

/** Runs the app against the news and ad server stand-ins on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdTestBase.DisplaySurface.class)
public abstract class NewsAppTest {
    protected NewsServer server;
    protected AdServer adServer;

    @Before
    public void startServers() throws Exception {
        server = new NewsServer();
        // Set again in each test because a new server is created each time.
        System.setProperty("news.server.url", server.url);
        adServer = AdTestBase.startAdServer();
    }

    @After
    public void stopServers() {
        server.stop();
        adServer.stop();
    }

    protected MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Gaming"));
        return main;
    }

    /** Runs the main looper until the condition holds (the stand-ins answer on worker threads). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 10000 ms of wall-clock time. The condition is checked before each idle,
        // so a condition that is already true costs only the final idle.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each pass moves the main looper's clock 50 ms forward, running callbacks posted from
            // worker threads and timers due in that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // One more idle after success lets work posted along with the awaited change, such as
        // layout, finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The texts of the views on screen, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view and its whole subtree add nothing. The walk is depth-first, parent before
        // children, and empty TextViews are dropped.
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
