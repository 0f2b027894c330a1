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
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import tv.teads.sdk.adContainer.activity.BrowserActivity;
import tv.teads.sdk.adContainer.activity.FullscreenActivity;
import tv.teads.sdk.adContainer.layout.b;

public class NativeVideoAdTest extends AdTestBase {

    private FrameLayout placeholder;

    /** The ad's host: a ScrollView whose column holds the placeholder that the ad opens in. */
    private void host() {
        ScrollView scroll = new ScrollView(activity);
        LinearLayout column = new LinearLayout(activity);
        placeholder = new FrameLayout(activity);
        column.addView(placeholder, LinearLayout.LayoutParams.MATCH_PARENT, -2);
        scroll.addView(column);
        activity.setContentView(scroll);
    }

    /** An inLine layout as a publisher builds it. */
    private b publisherLayout() {
        b layout = new b(activity);
        layout.setViewHierarchy();
        activity.setContentView(layout);
        return layout;
    }

    private NativeVideoAd load(String placement, NativeVideoAd.ContainerType type, FrameLayout layout) throws Exception {
        return loaded(new NativeVideoAd(activity, layout, placement, type, callback));
    }

    /** Taps the layout at x, y of its video container. */
    private void tap(b layout, int x, int y) {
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
        b layout = (b) placeholder.getChildAt(0);
        await(() -> events.contains("onStart"));
        advance(400);
        take();
        layout.getMuteButton().performClick();
        layout.getMuteButton().performClick();
        assertEquals(List.of("onUnmute", "onMute"), take());

        tap(layout, 50, 50);
        assertEquals(List.of("onPause", "onOpenBrowser"), take());
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("open_show_back", false) && intent.getBooleanExtra("open_show_forward", false) && intent.getBooleanExtra("open_show_refresh", false));
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        ViewGroup page = (ViewGroup) ((ViewGroup) browser.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.url + "/landing", shadowOf((WebView) page.getChildAt(1)).getLastLoadedUrl());
        browser.get().onBackPressed();
        browser.destroy();
        advance(20);
        assertEquals(List.of("onResume", "onCloseBrowser"), take());

        advance(3000);
        assertEquals(List.of("onSkipEnabled"), take());
        assertEquals(View.VISIBLE, layout.getSkipButton().getVisibility());
        layout.getSkipButton().performClick();
        advance(400);
        assertEquals(List.of("onSkip", "onWillStop", "onStop", "onWillCollapse", "onCollapse"), take());
        assertEquals(1, layout.getHeight());
    }

    @Test
    public void inReadAndInBoardOpenInAPlaceholderThatTheScrollViewHoldsItself() throws Exception {
        for (NativeVideoAd.ContainerType type : new NativeVideoAd.ContainerType[]{NativeVideoAd.ContainerType.inRead, NativeVideoAd.ContainerType.inBoard}) {
            ScrollView scroll = new ScrollView(activity);
            placeholder = new FrameLayout(activity);
            scroll.addView(placeholder);
            activity.setContentView(scroll);
            NativeVideoAd ad = load("84261", type, placeholder);
            await(() -> events.contains("onStart"));
            advance(400);
            assertTrue(take().containsAll(List.of("onStart", "onExpand")));
            assertEquals(180, placeholder.getChildAt(placeholder.getChildCount() - 1).getHeight());
            ad.destroy();
            take();
        }
    }

    @Test
    public void loadAdSendsTheParameters() throws Exception {
        load("84261", NativeVideoAd.ContainerType.inLine, null);
        assertEquals(List.of("onWillLoad", "onLoaded"), take());
        Map<String, String> request = server.requests.get(0);
        assertEquals("PlacementAdTypeNativeVideo", request.get("tagType"));
        assertEquals("00000000-0000-4000-8000-000000000000", request.get("userId"));
        assertEquals("it.mobinext.technews", request.get("appId"));
        assertEquals("320", request.get("screenWidth"));
    }

    @Test
    public void aFailedRequestIsReportedOnceWithItsReason() throws Exception {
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

        new NativeVideoAd(activity, null, "slow", NativeVideoAd.ContainerType.inLine, callback).loadAd();
        await(() -> server.requests.size() == 3);
        advance(7000);
        assertEquals(List.of("onFailedTimeoutInternalError"), take());
        assertTrue(server.awaitHits("/track?action=timeout&connectivity=2g&pid=slow&", 1, 5000));
    }

    @Test
    public void aRetryAfterAFailureHasItsOwnTimeout() throws Exception {
        NativeVideoAd ad = new NativeVideoAd(activity, null, "slow", NativeVideoAd.ContainerType.inLine, callback);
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
    public void aRetryAfterGoingOfflineHasItsOwnTimeout() throws Exception {
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager network = shadowOf(manager);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        NativeVideoAd ad = load("slow", NativeVideoAd.ContainerType.inLine, null);
        assertEquals(List.of("onFailedNetworkError"), take());
        network.setActiveNetworkInfo(connected);
        ad.loadAd();
        await(() -> server.requests.size() == 1);
        advance(7000);
        assertEquals(List.of("onFailedTimeoutInternalError"), take());
        assertTrue(server.awaitHits("/track?action=timeout&connectivity=2g&pid=slow&", 1, 5000));
    }

    @Test
    public void inFullscreenModeATapOpensFullscreenAndTheAdClosesWhenTheVideoEnds() throws Exception {
        host();
        load("fullscreen", NativeVideoAd.ContainerType.inBoard, placeholder);
        b layout = (b) placeholder.getChildAt(placeholder.getChildCount() - 1);
        await(() -> events.contains("onStart"));
        advance(400);
        take();

        tap(layout, 50, 50);
        assertEquals(List.of("onPause", "onWillEnterFullscreen"), take());
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        ActivityController<FullscreenActivity> fullscreen = Robolectric.buildActivity(FullscreenActivity.class, intent).setup();
        advance(20);
        assertEquals(List.of("onEnterFullscreen", "onResume"), take());
        b screen = (b) ((ViewGroup) fullscreen.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, ((ViewGroup) screen.getVideoContainer()).getChildCount());
        fullscreen.get().onBackPressed();
        fullscreen.destroy();
        assertEquals(List.of("onWillDismissFullscreen", "onDismissFullscreenDone"), take());

        advance(10000);
        assertEquals(List.of("onWillStop", "onStop", "onWillCollapse", "onCollapse"), take());
        assertEquals(1, layout.getHeight());
    }

    @Test
    public void aTapPausesAndResumesInPlayPauseMode() throws Exception {
        host();
        load("playpause", NativeVideoAd.ContainerType.inRead, placeholder);
        b layout = (b) placeholder.getChildAt(0);
        await(() -> events.contains("onStart"));
        advance(400);
        take();
        tap(layout, 50, 50);
        assertEquals(List.of("onPause"), take());
        tap(layout, 0, 50);
        assertEquals(List.of("onResume"), take());
    }

    @Test
    public void inLineShowsAndHidesTheAdInThePublishersLayout() throws Exception {
        b layout = publisherLayout();
        load("fullscreen", NativeVideoAd.ContainerType.inLine, layout);
        await(() -> events.contains("onStart"));
        assertEquals(List.of("onWillLoad", "onLoaded", "onResume", "onExpand", "onStart"), take());
        assertTrue(layout.getMuteButton().isShown());
        advance(10000);
        assertEquals(List.of("onWillStop", "onStop", "onCollapse"), take());
        assertFalse(layout.getMuteButton().isShown());
    }

    @Test
    public void anInLineAdWithoutALayoutWhoseVideoFailsIsReportedFailed() throws Exception {
        NativeVideoAd ad = load("84261", NativeVideoAd.ContainerType.inLine, null);
        NativeVideoPlayer player = ((NativeVideoAdContent) ad.container.getAdContent()).getNativePlayer();
        ((MediaPlayer.OnErrorListener) player).onError(null, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        assertEquals(List.of("onWillLoad", "onLoaded", "onCollapse", "onFailedInternalError"), take());
    }

    @Test
    public void trackingUrlsAreStoredSentAndRetried() throws Exception {
        b layout = publisherLayout();
        load("retry", NativeVideoAd.ContainerType.inLine, layout);
        await(() -> events.contains("onStart"));
        layout.getMuteButton().performClick();
        advance(10000);
        for (String event : new String[]{"impression", "creativeView", "resume", "mute", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
            assertTrue(event, server.awaitHits("/track?ev=" + event + "&pid=retry&user=00000000-0000-4000-8000-000000000000&at=", 1, 5000));
        }
        SQLiteDatabase db = new EventsDbHelper(activity.getApplication()).getReadableDatabase();
        await(() -> DatabaseUtils.longForQuery(db, "select count(*) from events where url like ? and retryCount = ? and state = ?",
                new String[]{"%ev=start%", "1", String.valueOf(TrackingEvent.EventState.ERROR.ordinal())}) == 1);
        assertTrue(server.awaitHits("ev=start&", 2, 15000));
        await(() -> DatabaseUtils.queryNumEntries(db, "events") == 0);
    }

    @Test
    public void destroyCancelsTheRequestReleasesThePlayerAndClearsTheContainer() throws Exception {
        host();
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
        b layout = (b) placeholder.getChildAt(0);
        await(() -> events.contains("onStart"));
        advance(400);
        take();
        NativeVideoPlayer player = ((NativeVideoAdContent) ad.container.getAdContent()).getNativePlayer();
        ad.destroy();
        advance(10000);
        assertEquals(List.of("onCleaned"), take());
        assertTrue(player.isReleased());
        assertNull(ad.container.getAdContent());
        assertEquals(1, layout.getHeight());
        assertEquals(0, ((ViewGroup) layout.getVideoContainer()).getChildCount());
    }

    /** The host's part: the publisher's page is laid out like any other view. */
    @Implements(WebView.class)
    public static class LaidOutPage extends ShadowWebView {
        @RealObject private WebView page;

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            return reflector(Frame.class, page).setFrame(left, top, right, bottom);
        }

        @ForType(View.class)
        interface Frame {
            @Direct boolean setFrame(int left, int top, int right, int bottom);
        }
    }

    /** The publisher's page, with an ad of that placement playing over its top. */
    private NativeVideoAd playingOver(WebView page, String placement) throws Exception {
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
        tap((b) page.getChildAt(0), 50, 50);
        ActivityController<FullscreenActivity> fullscreen = Robolectric.buildActivity(FullscreenActivity.class,
                shadowOf(activity.getApplication()).getNextStartedActivity()).setup();
        advance(20);
        take();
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
        assertEquals("javascript:document.body.style.paddingTop='0px'", shadowOf(page).getLastLoadedUrl());
    }
}
