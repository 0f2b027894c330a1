package tv.teads.sdk.adServer.parser.json;

import java.util.List;
import java.util.Map;

import tv.teads.sdk.adServer.adObject.AdObject;
import unnamed.MediaInfo;

/**
 * The ad server's answer, read by Jackson. An answer without media holds no ad.
 */
public class JsonAdResponse {
    public AdObject.CreativeType creative = AdObject.CreativeType.CreativeDataVast;
    public MediaInfo media;
    public AdObject.StartMode startMode = AdObject.StartMode.NativeVideoStartModeAutoPlay;
    public AdObject.ClickMode clickMode = AdObject.ClickMode.NativeVideoClickModePlayPause;
    public AdObject.SoundMode soundMode = AdObject.SoundMode.NativeVideoSoundModeOnWithControl;
    public int skipDelay = -1;
    public String clickUrl;
    /** Opened by a tap beside the video. */
    public String backgroundClickUrl;
    /** Playback position in ms that sends the progress tracking, -1 for none. */
    public long progressOffset = -1;
    /** Tracking URLs by event name. */
    public Map<String, List<String>> tracking;

    public boolean hasAd() {
        return media != null && media.url != null;
    }

    @Override
    public String toString() {
        return "JsonAdResponse{creative=" + creative + ", media=" + (media == null ? null : media.url)
                + ", startMode=" + startMode + ", clickMode=" + clickMode + ", soundMode=" + soundMode
                + ", skipDelay=" + skipDelay + ", clickUrl=" + clickUrl + "}";
    }
}
