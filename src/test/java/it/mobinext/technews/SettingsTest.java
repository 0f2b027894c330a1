/*
 * Covers the settings screen and what it opens: login, credits, sharing, logout, the push switch
 * online and offline, the other-apps list with its icons and store links, and push registration
 * and screen tracking at start-up. The PushManager is obtained by package name, and its topics are
 * cleared before each test along with the static session flag. The open helper both checks and
 * builds the next started screen, and LoginTest reuses it.
 */
package it.mobinext.technews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import it.mobinext.technews.login.LoginActivity;
import unnamed.AppState;
import unnamed.GcmRegistrar;
import unnamed.PushManager;

public class SettingsTest extends NewsAppTest {
    static final String TOPIC = "it.mobinext.technews_android_news";
    final PushManager push = PushManager.getInstance("it.mobinext.technews");

    @Before
    public void loggedOut() {
        AppState.sessionLoggedIn = false;
        // Clearing the topics makes every subscription check start from an empty collection.
        push.topics.clear();
    }

    /** Checks that the screen last started from `from` is a `type`, and starts it. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        // Takes the next started intent off the queue, so a later call sees the one after it. If
        // nothing was started the intent is null and the test fails with an exception.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static SettingsActivity openSettings(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        return open(main, SettingsActivity.class);
    }

    @Test
    public void settingsOpensLoginCreditsAndShareAndLogsOut() {
        SettingsActivity settings = openSettings(startMain());
        assertNotNull(settings.getSupportActionBar());
        assertTrue(texts(settings.findViewById(R.id.main_content)).contains("Non connesso"));

        settings.findViewById(R.id.login_status_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.credits).performClick();
        CreditsActivity credits = open(settings, CreditsActivity.class);
        assertTrue(texts(credits.getWindow().getDecorView()).contains("TechNews\nNotizie di tecnologia, ogni giorno."));

        settings.findViewById(R.id.share_layer).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a send intent whose text is the store link with source=android.
        assertEquals("https://play.google.com/store/apps/details?id=it.mobinext.technews&source=android", send.getStringExtra(Intent.EXTRA_TEXT));

        // commit() writes synchronously, so the flag is in place before the next tap.
        settings.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putBoolean("loggato", true).commit();
        settings.findViewById(R.id.login_status_layout).performClick();
        assertFalse(settings.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("loggato", true));
        // When logged in, the tap logs out instead of opening login. The earlier login start was
        // already taken off the queue, so this null concerns only the last tap.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void pushSwitchUnsubscribesSubscribesAndKeepsItsStateWhenOffline() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat toggle = settings.findViewById(R.id.notification_preference_toggle);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        // The read defaults to true, so the wait holds until the app writes 'attivo' as false.
        waitFor(() -> !settings.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("attivo", true));
        toggle.performClick();
        waitFor(() -> push.topics.contains(TOPIC));

        ConnectivityManager network = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The active network is saved and then removed. A tap while offline must leave the switch
        // on, the topic subscribed and 'attivo' true.
        shadowOf(network).setActiveNetworkInfo(null);
        toggle.performClick();
        waitFor(() -> toggle.isChecked());
        assertTrue(push.topics.contains(TOPIC));
        assertTrue(settings.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("attivo", false));

        shadowOf(network).setActiveNetworkInfo(online);
        toggle.performClick();
        waitFor(() -> !push.topics.contains(TOPIC));
        // Offline again, turning the switch off must end unchecked with 'attivo' false.
        shadowOf(network).setActiveNetworkInfo(null);
        toggle.performClick();
        waitFor(() -> !toggle.isChecked());
        assertFalse(settings.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("attivo", true));

        // Still offline, the other-apps entry shows a no-connection toast and starts nothing.
        settings.findViewById(R.id.other_news).performClick();
        assertEquals("Nessuna connessione", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void otherAppsListsTheServersAppsAndOpensTheStore() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.other_news).performClick();
        AltreAppActivity apps = open(settings, AltreAppActivity.class);
        RecyclerView list = apps.findViewById(R.id.apps_list);
        waitFor(() -> list.getChildCount() == 2);
        // The texts must equal exactly the two app names in order, so the rows hold no other
        // non-empty shown text.
        assertEquals(List.of("TechNews Quiz", "TechNews Video"), texts(list));
        ImageView icon = list.getChildAt(0).findViewById(R.id.image);
        // Icons load asynchronously, after the names are shown.
        waitFor(() -> icon.getDrawable() != null);

        list.getChildAt(1).performClick();
        Intent store = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=it.mobinext.video"), store.getData());
    }

    @Test
    public void aRowBoundAgainKeepsTheIconOfItsNewAppWhenTheEarlierIconComesLate() {
        AltreAppActivity apps = Robolectric.buildActivity(AltreAppActivity.class).setup().get();
        RecyclerView list = apps.findViewById(R.id.apps_list);
        waitFor(() -> list.getChildCount() == 2);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        ImageView icon = first.itemView.findViewById(R.id.image);
        waitFor(() -> icon.getDrawable() != null);
        server.delays.put("icon.png", 500);
        // With icon answers delayed, the same holder is bound to position 0 and straight away to
        // position 1, so two loads are in flight for one row.
        list.getAdapter().bindViewHolder(first, 0);
        list.getAdapter().bindViewHolder(first, 1);
        long late = System.currentTimeMillis() + 1500;
        // waitFor is used here as a timed pause: the looper idles until 1.5 s of wall-clock time
        // have passed, long enough for both delayed loads to return.
        waitFor(() -> System.currentTimeMillis() > late);
        // The row must end with a bitmap 64 wide, so a late answer for position 0 must not replace
        // the icon for position 1.
        assertEquals(64, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void startRegistersForPushAndTracksTheHomeScreen() {
        MainActivity main = startMain();
        waitFor(() -> push.topics.contains(TOPIC));
        // Start-up must also save a non-empty push token in the 'MainActivity' preferences.
        assertFalse(main.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).getString("MRNotification_token", "").isEmpty());
        List<Map<String, String>> hits = GcmRegistrar.getTracker(main, iNews.TrackerName.APP_TRACKER).hits;
        // The latest tracker hit's '&cd' field must be 'Home'.
        assertEquals("Home", hits.get(hits.size() - 1).get("&cd"));
    }
}
