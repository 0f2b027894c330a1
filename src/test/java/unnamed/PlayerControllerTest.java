/*
 * Robolectric tests of PlayerController over a MediaSourceProvider that reads MP4 media described
 * to ShadowMediaMetadataRetriever. A listener turns each callback into a string: playWhenReady and
 * playback state joined by a colon, "error", or width x height. The tests compare that list after
 * idling the main looper so posted callbacks run. In the states used, 1 is idle, 2 preparing, 4
 * ready and 5 ended.
 */
package unnamed;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.widget.TextView;

import com.google.android.exoplayer.extractor.mp4.Mp4Extractor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerControllerTest {

    private final List<String> events = new ArrayList<>();
    private Activity activity;
    /**
     * Passed to the provider, which writes its debug text into it during playback.
     */
    private TextView debugLine;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        debugLine = new TextView(activity);
        activity.setContentView(debugLine);
    }

    private PlayerController controller(Uri uri) {
        PlayerController controller = new PlayerController(
                new MediaSourceProvider(activity, "test-agent", uri, debugLine, new Mp4Extractor()));
        controller.addListener(new PlayerController.StateListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                events.add(playWhenReady + ":" + playbackState);
            }

            @Override
            public void onError(Exception e) {
                events.add("error");
            }

            @Override
            public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
                events.add(width + "x" + height);
            }
        });
        return controller;
    }

    @Test
    public void reportsStateChangesToItsListenersAndPreparesAgainOnReset() {
        Uri uri = Uri.parse("file:///sdcard/clip.mp4");
        DataSource media = DataSource.toDataSource(activity, uri);
        // The shadow retriever reports a 3000 ms clip of 640 by 360 for this URI.
        ShadowMediaMetadataRetriever.addMetadata(media, METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(media, METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(media, METADATA_KEY_VIDEO_HEIGHT, "360");
        PlayerController controller = controller(uri);

        controller.reset();
        // The sources are handed over, but the player has not left idle yet: that reads preparing.
        assertEquals(2, controller.getPlaybackState());
        shadowOf(getMainLooper()).idle();
        // The list reads preparing, then ready, both with playWhenReady false, and then the video
        // size.
        assertEquals(asList("false:2", "false:4", "640x360"), events);

        controller.setPlayWhenReady(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1500 ms of playback, the provider has filled in the debug line.
        assertTrue(debugLine.getText().toString().startsWith("id:? br:? h:? "));

        controller.setPlayWhenReady(false);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // After the pause, seeking to 2900 of the 3000 ms clip leaves 100 ms, so 200 ms of play
        // reaches the end.
        controller.seekTo(2900);
        controller.setPlayWhenReady(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        // From index 3 the list reads play, pause, play again, and ended at 3000, with the first
        // three while ready.
        assertEquals(asList("true:4", "false:4", "true:4", "true:5"), events.subList(3, events.size()));

        // A new reset stops the ended player and prepares again.
        controller.reset();
        shadowOf(getMainLooper()).idle();
        // playWhenReady stays true across the reset, so the next two entries, at indices 7 and 8,
        // are preparing and ready with true.
        assertEquals(asList("true:2", "true:4"), events.subList(7, 9));
        controller.releasePlayer();
    }

    @Test
    public void reportsAnUnreadableMediaAsAnErrorAndGoesIdle() {
        Uri uri = Uri.parse("file:///sdcard/missing.mp4");
        // Reading this URI's metadata throws, so preparing fails.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(activity, uri),
                new IllegalArgumentException("no such file"));
        PlayerController controller = controller(uri);

        controller.reset();
        shadowOf(getMainLooper()).idle();

        // The failure is reported once, and the player falls back to idle, state 1.
        assertEquals(asList("false:2", "error", "false:1"), events);
        assertEquals(1, controller.getPlaybackState());
    }
}
