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

    /** Start mode. */
    public enum StartMode {NativeVideoStartModeAutoPlay, NativeVideoStartModeClickToPlay}

    public enum ClickMode {NativeVideoClickModeBrowser, NativeVideoClickModeFullscreen, NativeVideoClickModePlayPause}

    public enum SoundMode {NativeVideoSoundModeOnWithControl, NativeVideoSoundModeOffWithControl}

    private String placementTag;
    private JsonAdResponse ad = new JsonAdResponse();
    /** Last playback position in ms, filled into [POSITION]. */
    private long position;
    private boolean progressTracked;

    /** A media URL given directly: a URL creative with the default settings. */
    public void a(URL mediaUrl) {
        ad.media = new MediaInfo(mediaUrl.toString());
        ad.creative = CreativeType.CreativeDataUrl;
    }

    public void a(String placementTag) {
        this.placementTag = placementTag;
    }

    /** Takes the settings of the parsed answer. */
    public void a(Context context, JsonAdResponse response, AdRequestListener listener) {
        ad = response;
        listener.onSuccess();
    }

    /**
     * Fills the macros of a tracking URL and hands it to the EventTracker, which the first call
     * starts.
     */
    public static void a(Context context, String url, String pid, String errorCode, long position) {
        String filled = url.replace("[BANDWIDTH]", DeviceInfo.getConnectionType(context))
                .replace("[PID]", pid == null ? "" : pid)
                .replace("[TIMESTAMP]", Long.toString(System.currentTimeMillis()))
                .replace("[POSITION]", Long.toString(position));
        if (errorCode != null) {
            filled = filled.replace("[ERRORCODE]", errorCode);
        }
        EventTracker tracker = EventTracker.getInstance(context);
        tracker.start();
        tracker.track(new TrackingEvent(filled));
    }

    private void track(Context context, String event, String errorCode) {
        List<String> urls = ad.tracking == null ? null : ad.tracking.get(event);
        for (String url : urls == null ? Collections.<String>emptyList() : urls) {
            a(context, url, placementTag, errorCode, position);
        }
    }

    /** Creative type. */
    public CreativeType a() {
        return ad.creative;
    }

    /** Click mode. */
    public ClickMode b() {
        return ad.clickMode;
    }

    /** Start mode. */
    public StartMode c() {
        return ad.startMode;
    }

    /** Skip delay in seconds: a countdown when positive, skip at once at 0, no skip at -1. */
    public int d() {
        return ad.skipDelay;
    }

    /** Sound mode. */
    public SoundMode e() {
        return ad.soundMode;
    }

    /** The media to play. */
    public MediaInfo j() {
        return ad.media;
    }

    /** Click URL. */
    public String k() {
        return ad.clickUrl;
    }

    /** Background-click URL. */
    public String i() {
        return ad.backgroundClickUrl;
    }

    public void a(Context context) {
        track(context, "impression", null);
    }

    public void b(Context context) {
        track(context, "creativeView", null);
    }

    public void c(Context context) {
        track(context, "start", null);
    }

    public void d(Context context) {
        track(context, "pause", null);
    }

    public void e(Context context) {
        track(context, "resume", null);
    }

    public void f(Context context) {
        track(context, "fullscreen", null);
    }

    public void g(Context context) {
        track(context, "close", null);
    }

    public void h(Context context) {
        track(context, "firstQuartile", null);
    }

    public void i(Context context) {
        track(context, "midpoint", null);
    }

    public void j(Context context) {
        track(context, "thirdQuartile", null);
    }

    public void k(Context context) {
        track(context, "complete", null);
    }

    public void l(Context context) {
        track(context, "mute", null);
    }

    public void m(Context context) {
        track(context, "unmute", null);
    }

    public void n(Context context) {
        track(context, "skip", null);
    }

    public void o(Context context) {
        track(context, "click", null);
    }

    /** Playback progress. */
    public void a(Context context, long position) {
        this.position = position;
    }

    public void p(Context context) {
        track(context, "backgroundClick", null);
    }

    /** Sends the progress tracking once the position reaches its offset; true that one time. */
    public boolean b(Context context, long position) {
        if (progressTracked || ad.progressOffset < 0 || position < ad.progressOffset) {
            return false;
        }
        progressTracked = true;
        track(context, "progress", null);
        return true;
    }

    public void a(Context context, int errorCode) {
        track(context, "error", Integer.toString(errorCode));
    }
}
