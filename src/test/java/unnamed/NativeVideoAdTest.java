/*
 * Robolectric tests that drive NativeVideoAd against the base class's local ad server and compare
 * the callback events it reports as lists of event names. They cover loading, its failures and
 * timeouts, the inRead, inBoard and inLine containers, taps that open a browser or fullscreen or
 * toggle pause, mute and skip, tracking URLs kept in SQLite and retried, and destroy. Each test
 * builds a host view, loads an ad whose callback records events, advances time so playback moves
 * on, and checks the events recorded since the last check.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import tv.teads.sdk.adContainer.activity.BrowserActivity;
import tv.teads.sdk.adContainer.activity.FullscreenActivity;
import tv.teads.sdk.adContainer.layout.NativeVideoLayout;

public class NativeVideoAdTest extends AdTestBase {

    /**
     * Where the ad opens: host() and the inRead/inBoard test each replace it, and the ad adds its
     * layout as a child of it.
     */
    private FrameLayout placeholder;

    /** The ad's host: a ScrollView whose column holds the placeholder that the ad opens in. */
    private void host() {
        ScrollView scroll = new ScrollView(activity);
        LinearLayout column = new LinearLayout(activity);
        placeholder = new FrameLayout(activity);
        // -2 is WRAP_CONTENT, so the placeholder's height is whatever the ad puts in it, while its
        // width fills the column.
        column.addView(placeholder, LinearLayout.LayoutParams.MATCH_PARENT, -2);
        scroll.addView(column);
        activity.setContentView(scroll);
    }

    /** An inLine layout as a publisher builds it. */
    private NativeVideoLayout publisherLayout() {
        NativeVideoLayout layout = new NativeVideoLayout(activity);
        layout.setViewHierarchy();
        // The layout becomes the activity's content, so it is attached to the window before an ad
        // is shown in it.
        activity.setContentView(layout);
        return layout;
    }

    /**
     * A null layout is used for inLine ads that are loaded but shown nowhere.
     */
    private NativeVideoAd load(String placement, NativeVideoAd.ContainerType type, FrameLayout layout) throws Exception {
        return loaded(new NativeVideoAd(activity, layout, placement, type, callback));
    }

    /** Taps the layout at x, y of its video container. */
    private void tap(NativeVideoLayout layout, int x, int y) {
        // The touch point is x, y from the video container's on-screen top-left. It is then
        // shifted by the layout's own screen origin, because dispatchTouchEvent takes coordinates
        // relative to the view it is sent to. For example, with the container at (0, 150) and the
        // layout at (0, 100), tap(layout, 50, 50) sends (50, 200) shifted to (50, 100).
        int[] video = new int[2];
        int[] origin = new int[2];
        layout.getVideoContainer().getLocationOnScreen(video);
        layout.getLocationOnScreen(origin);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, video[0] + x, video[1] + y, 0);
            event.offsetLocation(-origin[0], -origin[1]);
            layout.dispatchTouchEvent(event);
        }
        advance(20);
    }

    @Test
    public void inBrowserModeATapOpensTheLandingPageAndMuteAndSkipActOnThePlayingAd() throws Exception {
        host();
        load(activity.getString(R.string.video_ad_placement_id), NativeVideoAd.ContainerType.inRead, placeholder);
        NativeVideoLayout layout = (NativeVideoLayout) placeholder.getChildAt(0);
        await(() -> events.contains("onStart"));
        advance(400);
        take();
        // The first click reports onUnmute, so the ad starts muted; the second click mutes it
        // again.
        layout.getMuteButton().performClick();
        layout.getMuteButton().performClick();
        assertEquals(List.of("onUnmute", "onMute"), take());

        // In browser mode a tap pauses the video and starts BrowserActivity, with the back,
        // forward and refresh controls all requested.
        tap(layout, 50, 50);
        assertEquals(List.of("onPause", "onOpenBrowser"), take());
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("open_show_back", false) && intent.getBooleanExtra("open_show_forward", false) && intent.getBooleanExtra("open_show_refresh", false));
        // The browser is built from the captured intent. Its WebView is the second child of the
        // page view and should load the server's landing path.
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        ViewGroup page = (ViewGroup) ((ViewGroup) browser.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.url + "/landing", shadowOf((WebView) page.getChildAt(1)).getLastLoadedUrl());
        browser.get().onBackPressed();
        browser.destroy();
        advance(20);
        assertEquals(List.of("onResume", "onCloseBrowser"), take());

        // After advance(3000) skip is enabled and the skip button becomes visible.
        advance(3000);
        assertEquals(List.of("onSkipEnabled"), take());
        assertEquals(View.VISIBLE, layout.getSkipButton().getVisibility());
        // Skipping stops the video and collapses the ad, and the collapsed layout keeps a height
        // of 1.
        layout.getSkipButton().performClick();
        advance(400);
        assertEquals(List.of("onSkip", "onWillStop", "onStop", "onWillCollapse", "onCollapse"), take());
        assertEquals(1, layout.getHeight());
    }

    @Test
    public void inReadAndInBoardOpenInAPlaceholderThatTheScrollViewHoldsItself() throws Exception {
        // Unlike host(), here the placeholder is the ScrollView's only child, with no column
        // between them; each container type gets a fresh scroll view and placeholder.
        for (NativeVideoAd.ContainerType type : new NativeVideoAd.ContainerType[]{NativeVideoAd.ContainerType.inRead, NativeVideoAd.ContainerType.inBoard}) {
            ScrollView scroll = new ScrollView(activity);
            placeholder = new FrameLayout(activity);
            scroll.addView(placeholder);
            activity.setContentView(scroll);
            NativeVideoAd ad = load("84261", type, placeholder);
            await(() -> events.contains("onStart"));
            advance(400);
            // containsAll is used because only the start and the expansion are checked here, not
            // the full event order.
            assertTrue(take().containsAll(List.of("onStart", "onExpand")));
            // The ad view is taken as the placeholder's last child, and once expanded it should be
            // 180 pixels high.
            assertEquals(180, placeholder.getChildAt(placeholder.getChildCount() - 1).getHeight());
            ad.destroy();
            take();
        }
    }

    @Test
    public void loadAdSendsTheParameters() throws Exception {
        // An inLine ad with no layout loads but never plays, so only the two load events appear.
        load("84261", NativeVideoAd.ContainerType.inLine, null);
        assertEquals(List.of("onWillLoad", "onLoaded"), take());
        // The first request the server saw is read as a map of its parameters.
        Map<String, String> request = server.requests.get(0);
        assertEquals("PlacementAdTypeNativeVideo", request.get("tagType"));
        assertEquals("00000000-0000-4000-8000-000000000000", request.get("userId"));
        assertEquals("it.mobinext.technews", request.get("appId"));
        assertEquals("320", request.get("screenWidth"));
    }

    @Test
    public void aFailedRequestIsReportedOnceWithItsReason() throws Exception {
        // With no active network the load fails at once without reaching the server; the saved
        // network info is put back afterwards.
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager network = shadowOf(manager);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        load("84261", NativeVideoAd.ContainerType.inLine, null);
        assertEquals(List.of("onFailedNetworkError"), take());
        network.setActiveNetworkInfo(connected);
        load("unknown", NativeVideoAd.ContainerType.inLine, null);
        assertEquals(List.of("onFailedNoAdsAvailable"), take());
        load("broken", NativeVideoAd.ContainerType.inLine, null);
        advance(8000);
        assertEquals(List.of("onFailedAdServerBadResponse"), take());

        // The network failure sent no request, so the unknown, broken and slow loads bring the
        // request count to 3. The slow one then times out, and a timeout tracking hit follows.
        new NativeVideoAd(activity, null, "slow", NativeVideoAd.ContainerType.inLine, callback).loadAd();
        await(() -> server.requests.size() == 3);
        advance(7000);
        assertEquals(List.of("onFailedTimeoutInternalError"), take());
        assertTrue(server.awaitHits("/track?action=timeout&connectivity=2g&pid=slow&", 1, 5000));
    }

    @Test
    public void aRetryAfterAFailureHasItsOwnTimeout() throws Exception {
        NativeVideoAd ad = new NativeVideoAd(activity, null, "slow", NativeVideoAd.ContainerType.inLine, callback);
        // The server is stopped before the first load, so that load fails with a server error. A
        // new server replaces it, so the request count starts again at 1.
        server.stop();
        loaded(ad);
        assertEquals(List.of("onFailedAdServerError"), take());
        server = startAdServer();
        ad.loadAd();
        await(() -> server.requests.size() == 1);
        advance(7000);
        assertEquals(List.of("onFailedTimeoutInternalError"), take());
    }

    @Test
    public void aRetryFromOnFailedHasItsOwnTimeout() throws Exception {
        // A one-element array lets the callback lambda reach the ad, which is only assigned after
        // the proxy is made.
        NativeVideoAd[] ad = new NativeVideoAd[1];
        // The publisher loads once more when it hears the first failure.
        ad[0] = new NativeVideoAd(activity, null, "slow", NativeVideoAd.ContainerType.inLine, (NativeVideoCallback) Proxy.newProxyInstance(
                NativeVideoCallback.class.getClassLoader(), new Class<?>[]{NativeVideoCallback.class}, (proxy, method, args) -> {
                    // Each call is forwarded to the recording callback first, so events already
                    // holds it when the size check runs.
                    method.invoke(callback, args);
                    // Only the first recorded event triggers a reload, so the second failure does
                    // not reload again and the chain stops at two.
                    if (events.size() == 1) {
                        ad[0].loadAd();
                    }
                    return null;
                }));
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        ad[0].loadAd();
        await(() -> events.size() == 2);
        assertEquals(List.of("onFailedNetworkError", "onFailedNetworkError"), take());
        shadowOf(manager).setActiveNetworkInfo(connected);
        // Events were drained, so the first timeout again brings the size to 1 and triggers a
        // second request; each of the two slow requests must time out after its own advance(7000).
        ad[0].loadAd();
        await(() -> server.requests.size() == 1);
        advance(7000);
        await(() -> server.requests.size() == 2);
        advance(7000);
        assertEquals(List.of("onFailedTimeoutInternalError", "onFailedTimeoutInternalError"), take());
    }

    @Test
    public void inFullscreenModeATapOpensFullscreenAndTheAdClosesWhenTheVideoEnds() throws Exception {
        host();
        // The fullscreen placement is used in an inBoard container, and the ad layout is the
        // placeholder's last child.
        load("fullscreen", NativeVideoAd.ContainerType.inBoard, placeholder);
        NativeVideoLayout layout = (NativeVideoLayout) placeholder.getChildAt(placeholder.getChildCount() - 1);
        await(() -> events.contains("onStart"));
        advance(400);
        take();

        tap(layout, 50, 50);
        // In fullscreen mode the tap pauses the video and asks to enter fullscreen instead of
        // opening a browser.
        assertEquals(List.of("onPause", "onWillEnterFullscreen"), take());
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        ActivityController<FullscreenActivity> fullscreen = Robolectric.buildActivity(FullscreenActivity.class, intent).setup();
        advance(20);
        assertEquals(List.of("onEnterFullscreen", "onResume"), take());
        NativeVideoLayout screen = (NativeVideoLayout) ((ViewGroup) fullscreen.get().findViewById(android.R.id.content)).getChildAt(0);
        // The fullscreen layout's video container holds exactly one view.
        assertEquals(1, ((ViewGroup) screen.getVideoContainer()).getChildCount());
        fullscreen.get().onBackPressed();
        fullscreen.destroy();
        assertEquals(List.of("onWillDismissFullscreen", "onDismissFullscreenDone"), take());

        // Once the video has run out, the ad stops and collapses on its own to a height of 1.
        advance(10000);
        assertEquals(List.of("onWillStop", "onStop", "onWillCollapse", "onCollapse"), take());
        assertEquals(1, layout.getHeight());
    }

    @Test
    public void aFullscreenContentPlaysItsVideoForItsTrackerAndSetsUpTheSkipOfACreativeWithoutAPlayer() throws Exception {
        tv.teads.sdk.adServer.adObject.AdObject video = load("84261", NativeVideoAd.ContainerType.inLine, null).container.getAdContent().getAdObject();
        List<String> reports = new ArrayList<>();
        AdContentTracker reporter = (AdContentTracker) Proxy.newProxyInstance(AdContentTracker.class.getClassLoader(),
                new Class<?>[]{AdContentTracker.class}, (proxy, method, args) -> reports.add(method.getName()) ? null : null);
        // An anonymous subclass with an instance initializer sets the content's fields directly:
        // the activity, the recording tracker, and a player whose listener is the content itself.
        FullscreenAdContent content = new FullscreenAdContent() {{
            context = activity;
            tracker = reporter;
            nativeVideoPlayer = AdContainerFactory.createPlayer(activity, video.getMedia(), this);
        }};
        content.setAdObject(video);
        content.getNativeVideoPlayer().initialize();
        content.getNativeVideoPlayer().prepare();
        advance(20);
        NativeVideoLayout layout = publisherLayout();
        // The expand and collapse steps are called in container order: will-expand, attach the
        // layout, did-expand, and later will-collapse and did-collapse.
        content.willExpand();
        content.attachLayout(layout);
        content.didExpand();
        advance(20);
        content.requestPlay();
        advance(400);
        assertTrue(content.isPlaying());
        content.willCollapse();
        content.didCollapse();
        // The tracker hears loaded, opening, opened, closing and closed in that order, and the
        // player is released after the collapse.
        assertEquals(List.of("onLoaded", "onOpening", "onOpened", "onClosing", "onClosed"), reports);
        assertTrue(content.getNativeVideoPlayer().isReleased());

        // A second content gets only a media URL and no player; when shown, it hides the skip
        // container and does not report playing.
        tv.teads.sdk.adServer.adObject.AdObject page = new tv.teads.sdk.adServer.adObject.AdObject();
        page.setMediaUrl(new URL(server.mediaUrl()));
        FullscreenAdContent unplayed = new FullscreenAdContent() {{
            context = activity;
        }};
        unplayed.setAdObject(page);
        unplayed.onShown(layout);
        assertEquals(View.GONE, layout.findViewById(R.id.teads_ButtonSkipContainer).getVisibility());
        assertFalse(unplayed.isPlaying());
    }

    @Test
    public void aTapPausesAndResumesInPlayPauseMode() throws Exception {
        host();
        load("playpause", NativeVideoAd.ContainerType.inRead, placeholder);
        NativeVideoLayout layout = (NativeVideoLayout) placeholder.getChildAt(0);
        await(() -> events.contains("onStart"));
        advance(400);
        take();
        // In play-pause mode a tap only pauses, and a second tap resumes, with no browser or
        // fullscreen event.
        tap(layout, 50, 50);
        assertEquals(List.of("onPause"), take());
        tap(layout, 0, 50);
        assertEquals(List.of("onResume"), take());
    }

    @Test
    public void touchesOnTheHostAfterItsTouchControllerIsReleasedReachNoOne() {
        FrameLayout host = new FrameLayout(activity);
        List<String> heard = new ArrayList<>();
        TouchController touches = new TouchController(host, (TouchCallback) Proxy.newProxyInstance(TouchCallback.class.getClassLoader(),
                new Class<?>[]{TouchCallback.class}, (proxy, method, args) -> heard.add(method.getName()) ? null : null));
        host.setOnTouchListener(touches);
        // The controller is released while it is still the host's touch listener, so the down,
        // move and up that follow must reach no callback.
        touches.release();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            host.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
        }
        assertTrue(heard.isEmpty());
    }

    @Test
    public void inLineShowsAndHidesTheAdInThePublishersLayout() throws Exception {
        NativeVideoLayout layout = publisherLayout();
        // The publisher's own layout shows the ad, and the inLine sequence resumes before it
        // expands and starts.
        load("fullscreen", NativeVideoAd.ContainerType.inLine, layout);
        await(() -> events.contains("onStart"));
        assertEquals(List.of("onWillLoad", "onLoaded", "onResume", "onExpand", "onStart"), take());
        assertTrue(layout.getMuteButton().isShown());
        // When the video ends, an inLine ad reports stop and collapse with no will-collapse, and
        // its mute button is no longer shown.
        advance(10000);
        assertEquals(List.of("onWillStop", "onStop", "onCollapse"), take());
        assertFalse(layout.getMuteButton().isShown());
    }

    @Test
    public void anInLineAdWithoutALayoutWhoseVideoFailsIsReportedFailed() throws Exception {
        NativeVideoAd ad = load("84261", NativeVideoAd.ContainerType.inLine, null);
        // The player is cast to MediaPlayer.OnErrorListener and called directly, so the video
        // fails after loading.
        NativeVideoPlayer player = ((NativeVideoAdContent) ad.container.getAdContent()).getNativePlayer();
        ((MediaPlayer.OnErrorListener) player).onError(null, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        // With no layout, the failure collapses the ad and reports an internal error after the
        // load events.
        assertEquals(List.of("onWillLoad", "onLoaded", "onCollapse", "onFailedInternalError"), take());
    }

    @Test
    public void trackingUrlsAreStoredSentAndRetried() throws Exception {
        NativeVideoLayout layout = publisherLayout();
        load("retry", NativeVideoAd.ContainerType.inLine, layout);
        await(() -> events.contains("onStart"));
        // The mute click adds a mute tracking event to those of a full playback.
        layout.getMuteButton().performClick();
        advance(10000);
        // Start is not among the hits awaited here, because on the retry placement its first hit
        // is expected to fail.
        for (String event : new String[]{"impression", "creativeView", "resume", "mute", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
            assertTrue(event, server.awaitHits("/track?ev=" + event + "&pid=retry&user=00000000-0000-4000-8000-000000000000&at=", 1, 5000));
        }
        SQLiteDatabase db = new EventsDbHelper(activity.getApplication()).getReadableDatabase();
        // The failed start URL should sit in the events table with one retry counted and the ERROR
        // state's ordinal as its state.
        await(() -> DatabaseUtils.longForQuery(db, "select count(*) from events where url like ? and retryCount = ? and state = ?",
                new String[]{"%ev=start%", "1", String.valueOf(TrackingEvent.EventState.ERROR.ordinal())}) == 1);
        // A second start hit is the retry, and once it succeeds the events table is emptied.
        assertTrue(server.awaitHits("ev=start&", 2, 15000));
        await(() -> DatabaseUtils.queryNumEntries(db, "events") == 0);
    }

    @Test
    public void aRestartedSenderStillRetriesFailedUrls() throws Exception {
        EventTracker tracker = EventTracker.getInstance(activity);
        tracker.start();
        // The first sender thread is read by reflection from the tracker's sender field.
        Thread sender = ((EventSender) ReflectionHelpers.getField(tracker, "sender")).senderThreads[0];
        sender.interrupt(); // the sender thread dies; the next tracked URL starts another
        sender.join();
        // A URL marked fail=1 must be hit twice, so the second hit shows that the new sender
        // retried it.
        tv.teads.sdk.adServer.adObject.AdObject.sendTrackingUrl(activity, server.url + "/track?ev=start&fail=1", "retry", null, 0L);
        assertTrue(server.awaitHits("ev=start&fail=1", 2, 15000));
    }

    @Test
    public void destroyCancelsTheRequestReleasesThePlayerAndClearsTheContainer() throws Exception {
        host();
        // A load still waiting on the slow placement is destroyed; even after advance(8000), only
        // onCleaned is heard, with no timeout.
        NativeVideoAd pending = new NativeVideoAd(activity, placeholder, "slow", NativeVideoAd.ContainerType.inRead, callback);
        pending.loadAd();
        await(() -> server.requests.size() == 1);
        pending.destroy();
        advance(8000);
        assertEquals(List.of("onCleaned"), take());
        NativeVideoAd unshown = load("84261", NativeVideoAd.ContainerType.inLine, null);
        take();
        unshown.destroy();
        assertEquals(List.of("onCleaned"), take());

        host();
        NativeVideoAd ad = load("84261", NativeVideoAd.ContainerType.inRead, placeholder);
        NativeVideoLayout layout = (NativeVideoLayout) placeholder.getChildAt(0);
        await(() -> events.contains("onStart"));
        advance(400);
        take();
        // The player is read before destroy, because destroy clears the container's ad content.
        NativeVideoPlayer player = ((NativeVideoAdContent) ad.container.getAdContent()).getNativePlayer();
        ad.destroy();
        advance(10000);
        assertEquals(List.of("onCleaned"), take());
        // After destroy the player is released, the content is cleared, the layout is collapsed to
        // height 1 and the video container is emptied.
        assertTrue(player.isReleased());
        assertNull(ad.container.getAdContent());
        assertEquals(1, layout.getHeight());
        assertEquals(0, ((ViewGroup) layout.getVideoContainer()).getChildCount());
    }

    @Test
    public void aLoadAfterDestroyHearsNothingOfTheCancelledRequest() throws Exception {
        NativeVideoAd ad = new NativeVideoAd(activity, null, "slow", NativeVideoAd.ContainerType.inLine, callback);
        ad.loadAd();
        await(() -> server.requests.size() == 1);
        ad.destroy();
        // The ad reloads right after destroy, and the cancelled request reports nothing: after the
        // second request times out, only onCleaned and one timeout appear.
        ad.loadAd();
        await(() -> server.requests.size() == 2);
        advance(7000);
        assertEquals(List.of("onCleaned", "onFailedTimeoutInternalError"), take());
    }

    /** The host's part: a media player call in a state that does not allow it fails, as on a device. */
    private List<ShadowMediaPlayer> strictPlayers() {
        // The create listener runs for each MediaPlayer made from here on. ASSERT makes any call
        // in a state that does not allow it fail, and the shadows are collected in creation order.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            players.add(shadow);
        });
        return players;
    }

    @Test
    public void aVideoThatFailsToLoadIsReleasedWhenTheAdLoadsAgainAndAPreparingOneOnDestroy() throws Exception {
        List<ShadowMediaPlayer> players = strictPlayers();
        // The media URL is registered with a duration of 10000 so the shadow player can load it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.mediaUrl()), new ShadowMediaPlayer.MediaInfo(10000, -1));
        NativeVideoAd ad = new NativeVideoAd(activity, null, "playpause", NativeVideoAd.ContainerType.inLine, callback);
        ad.loadAd();
        await(() -> players.size() == 1);
        // Firing the first player's error listener fails the load with an internal error.
        players.get(0).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertEquals(List.of("onWillLoad", "onFailed" + AdResponse.InternalError), take());

        ad.loadAd();
        await(() -> players.size() == 2);
        // The reload made a second player, and the failed first one has reached END, meaning it
        // was released; destroy then releases the second, which is still preparing.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        ad.destroy();
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }

    @Test
    public void aPlayerAskedToPlayOnItsSurfaceWhilePreparingStartsOncePrepared() throws Exception {
        strictPlayers();
        // With a duration of 10000 and a preparation delay of 500, the player is still preparing
        // when play() is called after advance(20).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.mediaUrl()), new ShadowMediaPlayer.MediaInfo(10000, 500));
        List<String> heard = new ArrayList<>();
        NativeVideoPlayer player = AdContainerFactory.createPlayer(activity, new MediaInfo(server.mediaUrl()), (VideoPlayerListener) Proxy.newProxyInstance(
                VideoPlayerListener.class.getClassLoader(), new Class<?>[]{VideoPlayerListener.class}, (proxy, method, args) -> heard.add(method.getName()) ? null : null));
        player.initialize();
        player.prepare();
        player.attach(activity, publisherLayout());
        advance(20);
        player.play();
        // The play() asked for at 20 can only start once preparation ends at 500, which
        // advance(600) covers; the listener hears attached, loaded and started in that order.
        advance(600);
        assertEquals(List.of("nativeVideoPlayerViewAttached", "nativeVideoPlayerIsLoaded", "nativeVideoPlayerDidStartPlaying"), heard);
        assertTrue(player.isPlaying());
    }

    /** The host's part: the publisher's page is laid out like any other view. */
    @Implements(WebView.class)
    public static class LaidOutPage extends ShadowWebView {
        @RealObject private WebView page;

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // setFrame is passed on to View's own setFrame through the reflector, so the page gets
            // its laid-out frame like any other view.
            return reflector(Frame.class, page).setFrame(left, top, right, bottom);
        }

        @ForType(View.class)
        interface Frame {
            @Direct boolean setFrame(int left, int top, int right, int bottom);
        }
    }

    /** The publisher's page, with an ad of that placement playing over its top. */
    private NativeVideoAd playingOver(WebView page, String placement) throws Exception {
        // The page itself is the ad's container, and the inRead ad plays over its top until start
        // and expansion have passed.
        activity.setContentView(page);
        NativeVideoAd ad = loaded(new NativeVideoAd(activity, page, placement, NativeVideoAd.ContainerType.inRead, callback));
        await(() -> events.contains("onStart"));
        advance(400);
        take();
        return ad;
    }

    @Test
    @Config(shadows = LaidOutPage.class)
    public void leavingFullscreenAfterDestroyIsSilent() throws Exception {
        WebView page = new WebView(activity);
        NativeVideoAd ad = playingOver(page, "fullscreen");
        // The ad's layout is the page's first child; tapping it opens fullscreen, which is then
        // built from the started intent.
        tap((NativeVideoLayout) page.getChildAt(0), 50, 50);
        ActivityController<FullscreenActivity> fullscreen = Robolectric.buildActivity(FullscreenActivity.class,
                shadowOf(activity.getApplication()).getNextStartedActivity()).setup();
        advance(20);
        take();
        // The ad is destroyed while fullscreen is still open, so leaving fullscreen afterwards
        // must report nothing but onCleaned.
        ad.destroy();
        fullscreen.get().onBackPressed();
        fullscreen.destroy();
        advance(20);
        assertEquals(List.of("onCleaned"), take());
    }

    @Test
    @Config(shadows = LaidOutPage.class)
    public void destroyGivesThePageItsTopBack() throws Exception {
        WebView page = new WebView(activity);
        playingOver(page, "84261").destroy();
        // Destroy must load a script that sets the page body's top padding back to 0px.
        assertEquals("javascript:document.body.style.paddingTop='0px'", shadowOf(page).getLastLoadedUrl());
    }
}
