/*
 * Holds one ad's settings in a JsonAdResponse, along with its last playback position, and turns
 * named tracking events into filled URLs. Each trackX method looks up the URL list for its event
 * name in the response's tracking map and passes every URL to sendTrackingUrl, which replaces the
 * macros and hands the result to the EventTracker. build replaces the whole response, so any
 * settings read before it come from a fresh JsonAdResponse. setPosition must run before a track
 * call for [POSITION] to carry the current time.
 */
package tv.teads.sdk.adServer.adObject;

import android.content.Context;

import java.io.Serializable;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import tv.teads.sdk.adServer.parser.json.JsonAdResponse;
import unnamed.AdRequestListener;
import unnamed.DeviceInfo;
import unnamed.EventTracker;
import unnamed.MediaInfo;
import unnamed.TrackingEvent;

/**
 * One ad: its settings, read from the ad server's answer, and its tracking URLs, which go through
 * the EventTracker.
 */
public class AdObject implements Serializable {

    public enum CreativeType {CreativeDataVast, CreativeDataUrl}

    public enum StartMode {NativeVideoStartModeAutoPlay, NativeVideoStartModeClickToPlay}

    public enum ClickMode {NativeVideoClickModeBrowser, NativeVideoClickModeFullscreen, NativeVideoClickModePlayPause}

    public enum SoundMode {NativeVideoSoundModeOnWithControl, NativeVideoSoundModeOffWithControl}

    private String placementTag;
    /**
     * Starts as an empty response, so before build or setMediaUrl the getters return its defaults:
     * VAST creative, autoplay, play/pause click, sound on with control, and no skip.
     */
    private JsonAdResponse ad = new JsonAdResponse();
    /** Last playback position in ms, filled into [POSITION]. */
    private long position;
    /**
     * Set by the first trackProgress that sends and never reset, so the progress event goes out at
     * most once for each AdObject.
     */
    private boolean progressTracked;

    /** A media URL given directly: a URL creative with the default settings. */
    public void setMediaUrl(URL mediaUrl) {
        // Replaces only the media and the creative type; the other settings and the tracking map
        // stay as they were.
        ad.media = new MediaInfo(mediaUrl.toString());
        ad.creative = CreativeType.CreativeDataUrl;
    }

    public void setPlacementTag(String placementTag) {
        this.placementTag = placementTag;
    }

    /** Takes the settings of the parsed answer. */
    public void build(Context context, JsonAdResponse response, AdRequestListener listener) {
        // The parsed response replaces the current one entirely, including media set earlier by
        // setMediaUrl, and the listener is told of success without a hasAd check.
        ad = response;
        listener.onSuccess();
    }

    /**
     * Fills the macros of a tracking URL and hands it to the EventTracker, which the first call
     * starts.
     */
    public static void sendTrackingUrl(Context context, String url, String pid, String errorCode, long position) {
        // Each macro is replaced wherever it occurs, and a null pid becomes an empty string; for
        // example, "pos=[POSITION]" with a position of 12500 becomes "pos=12500".
        String filled = url.replace("[BANDWIDTH]", DeviceInfo.getConnectionType(context))
                .replace("[PID]", pid == null ? "" : pid)
                .replace("[TIMESTAMP]", Long.toString(System.currentTimeMillis()))
                .replace("[POSITION]", Long.toString(position));
        // With no error code, any [ERRORCODE] is left in the URL as written.
        if (errorCode != null) {
            filled = filled.replace("[ERRORCODE]", errorCode);
        }
        // The tracker is fetched and started on every send, before the event is queued.
        EventTracker tracker = EventTracker.getInstance(context);
        tracker.start();
        tracker.track(new TrackingEvent(filled));
    }

    private void track(Context context, String event, String errorCode) {
        // A missing tracking map, or an event with no URL list, sends nothing; a list of several
        // URLs sends each one in order, all with the same position and placement tag.
        List<String> urls = ad.tracking == null ? null : ad.tracking.get(event);
        for (String url : urls == null ? Collections.<String>emptyList() : urls) {
            sendTrackingUrl(context, url, placementTag, errorCode, position);
        }
    }

    public CreativeType getCreativeType() {
        return ad.creative;
    }

    public ClickMode getClickMode() {
        return ad.clickMode;
    }

    public StartMode getStartMode() {
        return ad.startMode;
    }

    /** Skip delay in seconds: a countdown when positive, skip at once at 0, no skip at -1. */
    public int getSkipDelay() {
        return ad.skipDelay;
    }

    public SoundMode getSoundMode() {
        return ad.soundMode;
    }

    /** The media to play. */
    public MediaInfo getMedia() {
        return ad.media;
    }

    public String getClickUrl() {
        return ad.clickUrl;
    }

    /** Background-click URL. */
    public String getBackgroundClickUrl() {
        return ad.backgroundClickUrl;
    }

    public void trackImpression(Context context) {
        track(context, "impression", null);
    }

    public void trackCreativeView(Context context) {
        track(context, "creativeView", null);
    }

    public void trackStart(Context context) {
        track(context, "start", null);
    }

    public void trackPause(Context context) {
        track(context, "pause", null);
    }

    public void trackResume(Context context) {
        track(context, "resume", null);
    }

    public void trackFullscreen(Context context) {
        track(context, "fullscreen", null);
    }

    public void trackClose(Context context) {
        track(context, "close", null);
    }

    public void trackFirstQuartile(Context context) {
        track(context, "firstQuartile", null);
    }

    public void trackMidpoint(Context context) {
        track(context, "midpoint", null);
    }

    public void trackThirdQuartile(Context context) {
        track(context, "thirdQuartile", null);
    }

    public void trackComplete(Context context) {
        track(context, "complete", null);
    }

    public void trackMute(Context context) {
        track(context, "mute", null);
    }

    public void trackUnmute(Context context) {
        track(context, "unmute", null);
    }

    public void trackSkip(Context context) {
        track(context, "skip", null);
    }

    public void trackClick(Context context) {
        track(context, "click", null);
    }

    /** Playback progress. */
    public void setPosition(Context context, long position) {
        // Only stored: it fills [POSITION] in later sends and never triggers progress tracking on
        // its own.
        this.position = position;
    }

    public void trackBackgroundClick(Context context) {
        track(context, "backgroundClick", null);
    }

    /** Sends the progress tracking once the position reaches its offset; true that one time. */
    public boolean trackProgress(Context context, long position) {
        // The position argument is only compared and never stored; for example, with an offset of
        // 5000, a position of 4999 returns false, 5000 sends and returns true, and every later
        // call returns false.
        if (progressTracked || ad.progressOffset < 0 || position < ad.progressOffset) {
            return false;
        }
        progressTracked = true;
        track(context, "progress", null);
        return true;
    }

    public void trackError(Context context, int errorCode) {
        // The int is written as decimal text into [ERRORCODE].
        track(context, "error", Integer.toString(errorCode));
    }
}
