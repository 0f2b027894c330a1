/*
 * Shared Robolectric setup for the ad tests. Before each test it starts a fresh AdServer, points
 * the SDK at it through system properties and builds a FragmentActivity; after each test it stops
 * the server. Every callback call is recorded in events as the method's name plus its first
 * argument. take drains these events, await polls them in real time while running the main looper,
 * and advance moves the looper's clock forward without waiting. DisplaySurface replaces the
 * SurfaceView shadow so that video views get a holder whose surface is created shortly after the
 * view is attached.
 */
package unnamed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** What the ad tests share: the ad server stand-in, the publisher's callback, the host's surface and clock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = AdTestBase.DisplaySurface.class)
public abstract class AdTestBase {

    /** The host's part: the display creates each video surface once it is attached. */
    @Implements(SurfaceView.class)
    public static class DisplaySurface extends ShadowSurfaceView {
        /**
         * The first surface is released in the constructor, so until the view is attached the
         * holder hands out a surface that is no longer valid.
         */
        private Surface surface = new Surface();
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        public DisplaySurface() {
            surface.release();
        }

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Implementation
        @Override
        protected void onAttachedToWindow() {
            // Posting to the main looper runs surfaceCreated on a later turn, after the attach
            // call has returned, and it goes to every callback registered on the holder.
            new Handler(getMainLooper()).post(() -> {
                surface = new Surface();
                for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                    callback.surfaceCreated(holder);
                }
            });
        }
    }

    protected AdServer server;
    protected final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * The dynamic proxy implements each NativeVideoCallback method by appending the method name,
     * followed by its first argument if there is one, and returning null.
     */
    protected final NativeVideoCallback callback = (NativeVideoCallback) Proxy.newProxyInstance(
            NativeVideoCallback.class.getClassLoader(), new Class<?>[]{NativeVideoCallback.class},
            (proxy, method, args) -> events.add(method.getName() + (args == null ? "" : args[0])) ? null : null);
    protected FragmentActivity activity;

    @Before
    public void startServer() throws Exception {
        server = startAdServer();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Starts the ad server stand-in, points the SDK at it, registers its video with the host and starts tracking afresh. */
    public static AdServer startAdServer() throws Exception {
        AdServer server = new AdServer();
        System.setProperty("adserver.url", server.url);
        System.setProperty("adtrack.url", server.url);
        // Registers the server's media with a duration of 10000 ms and no preparation delay, so
        // playback in the tests lasts 10 simulated seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.mediaUrl()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Clearing EventTracker's static instance field makes the next use build a new tracker
        // instead of reusing one from an earlier test.
        Field tracker = EventTracker.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        tracker.set(null, null);
        return server;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void await(BooleanSupplier condition) throws InterruptedException {
        // Gives the condition 5 seconds of wall time; each pass sleeps 10 ms and then runs the
        // main-looper tasks that are due, and a timeout fails with the events seen so far.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out, events: " + events, System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Loads the ad and waits for the answer. */
    protected NativeVideoAd loaded(NativeVideoAd ad) throws InterruptedException {
        ad.loadAd();
        await(() -> events.stream().anyMatch(e -> e.equals("onLoaded") || e.startsWith("onFailed")));
        return ad;
    }

    protected void advance(long ms) {
        // idleFor moves the looper clock forward by ms and runs every task that falls due in that
        // span.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Events since the last call. */
    protected List<String> take() {
        // Returns a copy, so that clearing the list does not empty the result.
        List<String> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }

    /** The user has scrolled the view: the window reports the scroll as it draws. */
    protected void scrolled(View view) {
        // dispatchOnScrollChanged is hidden, hence the reflective call; it runs the view tree's
        // scroll listeners, and 20 ms then lets any posted work run.
        ReflectionHelpers.callInstanceMethod(view.getViewTreeObserver(), "dispatchOnScrollChanged");
        advance(20);
    }
}
