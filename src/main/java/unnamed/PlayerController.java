/*
 * Wraps one ExoPlayer with five renderer slots and drives its preparation. reset stops a prepared
 * player, cancels any outstanding callback and asks the SourcePreparer for renderers through a new
 * PrepareCallback. onSourcesPrepared then fills empty slots, applies the surface and track
 * selections, and prepares the player. prepareState records the phase: 1 after construction, an
 * error or release, 2 while renderers are awaited, and 3 once they are handed over. Player and
 * renderer events fan out to the state listeners, the single event listener or the metrics
 * listener.
 */
package unnamed;

import android.media.MediaCodec;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer.DummyTrackRenderer;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.chunk.MultiTrackChunkSource;
import com.google.android.exoplayer.util.PlayerControl;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps an ExoPlayer. It obtains renderers through a SourcePreparer, tracks preparation, and
 * forwards renderer events to the registered listeners.
 */
public class PlayerController implements MediaCodecVideoTrackRenderer.EventListener, ExoPlayer.Listener,
        MediaCodecAudioTrackRenderer.EventListener {

    /**
     * A listener for state changes.
     */
    public interface StateListener {

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);

    }

    /**
     * A listener for renderer errors.
     */
    public interface EventListener {

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e);

        void onAudioTrackInitializationError(AudioTrack.InitializationException e);

        void onAudioTrackWriteError(AudioTrack.WriteException e);

    }

    /**
     * A listener for debugging information.
     */
    public interface MetricsListener {

        void onDroppedFrames(int count, long elapsedMsSinceLastEvent);

        void onDecoderInitialized(String decoderName, long initializedTimestampMs,
                                  long initializationDurationMs);

    }

    /**
     * Builds the renderers for a {@link PlayerController}.
     */
    public interface SourcePreparer {

        /**
         * @param player   The player into which the renderer(s) will be injected.
         * @param callback The callback to invoke once the renderers are available.
         */
        void prepare(PlayerController player, SourcesCallback callback);

    }

    /**
     * Invoked by {@link SourcePreparer} once sources are available.
     */
    public interface SourcesCallback {

        void onSourcesPrepared(String[][] trackNames, MultiTrackChunkSource[] multiStreams,
                               TrackRenderer[] renderers);

    }

    private final SourcePreparer sourcePreparer;

    private final ExoPlayer player;

    private final PlayerControl playerControl;

    private final Handler handler;

    /**
     * Copy-on-write, so listeners can be added or removed while a notification is being delivered.
     */
    private final CopyOnWriteArrayList<StateListener> listeners;

    private String[][] trackNames;
    private Surface surface;
    /**
     * The playWhenReady and playbackState values last sent to state listeners, which
     * notifyStateChanged uses to suppress repeated notifications.
     */
    private boolean playWhenReady;
    private int playbackState;
    /**
     * Callback of the preparation in flight. Cancelling it makes a late onSourcesPrepared do
     * nothing.
     */
    private PrepareCallback pendingCallback;
    /**
     * 1 means no renderers, 2 means waiting for the SourcePreparer, and 3 means the renderers were
     * passed to player.prepare.
     */
    private int prepareState;

    private TrackRenderer videoRenderer;
    private TrackRenderer audioRenderer;

    /**
     * The track index chosen for each renderer slot, where -1 disables that renderer.
     */
    private int[] selectedTracks;
    private MultiTrackChunkSource[] multiTrackSources;

    private Format videoFormat;

    private EventListener eventListener;
    private MetricsListener metricsListener;

    public PlayerController(SourcePreparer sourcePreparer) {
        this.sourcePreparer = sourcePreparer;
        // Creates five renderer slots, matching the five-element arrays used below. The buffer
        // thresholds are 1000 ms to start playback and 5000 ms after a rebuffer.
        this.player = ExoPlayer.Factory.newInstance(5, 1000,
                5000);
        // Receives player state and error callbacks here. Renderer events arrive separately
        // through the handler given to the renderers.
        player.addListener(this);
        playerControl = new PlayerControl(player);
        // A Handler created this way binds to the constructing thread's looper, so renderer events
        // are delivered on that thread.
        handler = new Handler();
        listeners = new CopyOnWriteArrayList<>();

        playbackState = ExoPlayer.STATE_IDLE;
        // Starts with no renderers. Only reset asks the SourcePreparer for them.
        prepareState = 1;
        selectedTracks = new int[5];
        // Renderer 2 starts disabled.
        selectedTracks[2] = -1;
    }

    private void setRendererEnabled(int type, boolean enabled) {
        // Before onSourcesPrepared there are no sources, so the call is ignored. onSourcesPrepared
        // applies the selections once the sources exist.
        if (multiTrackSources == null) {
            // The renderers are not prepared yet.
            return;
        }
        int selectedTrack = selectedTracks[type];
        if (selectedTrack == -1) {
            // The renderer is disabled.
            player.setRendererEnabled(type, false);
        } else if (multiTrackSources[type] == null) {
            // The renderer has no streams.
            player.setRendererEnabled(type, enabled);
        } else {
            // Changing the track of a multi-track source pauses playback and disables the renderer
            // while the track-select message is sent. It then re-enables the renderer and restores
            // the earlier play-when-ready value.
            boolean wasPlaying = player.getPlayWhenReady();
            player.setPlayWhenReady(false);
            player.setRendererEnabled(type, false);
            player.sendMessage(multiTrackSources[type], MultiTrackChunkSource.MSG_SELECT_TRACK,
                    selectedTrack);
            player.setRendererEnabled(type, enabled);
            player.setPlayWhenReady(wasPlaying);
        }
    }

    private void setSurfaceInternal(boolean blocking) {
        // Without a video renderer the surface is only stored, and onSourcesPrepared applies it
        // later.
        if (videoRenderer != null) {
            if (blocking) {
                // The blocking form waits until the renderer has received the surface. The callers
                // shown here use the asynchronous form.
                player.blockingSendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE,
                        surface);
            } else {
                player.sendMessage(videoRenderer,
                        MediaCodecVideoTrackRenderer.MSG_SET_SURFACE,
                        surface);
            }
        }
    }

    private void notifyStateChanged() {
        boolean nowPlayWhenReady = player.getPlayWhenReady();
        // Uses the adjusted state, so the preparation phases appear to listeners as
        // STATE_PREPARING.
        int playbackState = getPlaybackState();
        // Listeners hear only real changes. For example, two PREPARING reports in a row with an
        // unchanged play flag produce a single notification.
        if (playWhenReady != nowPlayWhenReady || this.playbackState != playbackState) {
            for (StateListener listener : listeners) {
                listener.onPlayerStateChanged(nowPlayWhenReady, playbackState);
            }
            playWhenReady = nowPlayWhenReady;
            this.playbackState = playbackState;
        }
    }

    /**
     * The event listener is optional, and renderer errors are dropped when none is set.
     */
    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
        if (eventListener != null) {
            eventListener.onDecoderInitializationError(e);
        }
    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        if (eventListener != null) {
            eventListener.onCryptoError(e);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        // The arguments are ignored and the state is recomputed through getPlaybackState, so
        // listeners see the adjusted state.
        notifyStateChanged();
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // Dropping to 1 means a later reset skips player.stop().
        prepareState = 1;
        for (StateListener listener : listeners) {
            listener.onError(e);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
        for (StateListener listener : listeners) {
            listener.onVideoSizeChanged(width, height, pixelWidthHeightRatio);
        }
    }

    @Override
    public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
        if (eventListener != null) {
            eventListener.onAudioTrackInitializationError(e);
        }
    }

    @Override
    public void a(ss.a renderer) {
        // Do nothing.
    }

    @Override
    public void onDroppedFrames(int droppedFrameCount, long elapsedMsSinceLastEvent) {
        if (metricsListener != null) {
            metricsListener.onDroppedFrames(droppedFrameCount, elapsedMsSinceLastEvent);
        }
    }

    @Override
    public void onAudioTrackWriteError(AudioTrack.WriteException e) {
        if (eventListener != null) {
            eventListener.onAudioTrackWriteError(e);
        }
    }

    @Override
    public void onDecoderInitialized(String decoderName, long initializedTimestampMs,
                                     long initializationDurationMs) {
        if (metricsListener != null) {
            metricsListener.onDecoderInitialized(decoderName, initializedTimestampMs,
                    initializationDurationMs);
        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {
        // Do nothing.
    }

    @Override
    public void onDrawnToSurface(Surface surface) {
        // Do nothing.
    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Package-level access, so renderers built by a SourcePreparer deliver their events on this
     * controller's thread.
     */
    Handler getHandler() {
        return handler;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    public void setSurface(Surface surface) {
        // The surface is stored so that one set before preparation is applied by
        // onSourcesPrepared. The send does not block the caller.
        this.surface = surface;
        setSurfaceInternal(false);
    }

    public void reset() {
        // player.stop() is called only when renderers were handed to the player.
        if (prepareState == 3) {
            player.stop();
        }
        if (pendingCallback != null) {
            // A preparer that answers later is ignored once its callback is cancelled.
            pendingCallback.cancel();
        }
        // With renderers and sources cleared, setSurface and setRendererEnabled only store values
        // until the next onSourcesPrepared.
        videoFormat = null;
        videoRenderer = null;
        audioRenderer = null;
        multiTrackSources = null;
        // State 2 makes getPlaybackState report preparing until onSourcesPrepared finishes, and
        // the next line tells listeners straight away.
        prepareState = 2;
        notifyStateChanged();
        pendingCallback = new PrepareCallback();
        // The preparer may call back before returning, as MediaSourceProvider does, in which case
        // preparation is already complete here.
        sourcePreparer.prepare(this, pendingCallback);
    }

    public void releasePlayer() {
        if (pendingCallback != null) {
            // Cancelled first, so a pending preparation cannot prepare the released player.
            pendingCallback.cancel();
            pendingCallback = null;
        }
        prepareState = 1;

        surface = null;
        player.release();
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setMetricsListener(MetricsListener metricsListener) {
        this.metricsListener = metricsListener;
    }

    public int getPlaybackState() {
        // For example, state 3 with the player still IDLE because its prepare is not yet processed
        // is reported as PREPARING. Otherwise the player's own state passes through.
        if (prepareState == 2) {
            return ExoPlayer.STATE_PREPARING;
        }
        int playerState = player.getPlaybackState();
        if (prepareState == 3 && playerState == ExoPlayer.STATE_IDLE) {
            return ExoPlayer.STATE_PREPARING;
        }
        return playerState;
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public boolean getPlayWhenReady() {
        return player.getPlayWhenReady();
    }

    public Format getFormat() {
        return videoFormat;
    }

    void onSourcesPrepared(String[][] trackNames, MultiTrackChunkSource[] multiStreams,
                           TrackRenderer[] renderers) {
        // Cleared first: this preparation has arrived, so reset has nothing left to cancel.
        pendingCallback = null;

        // Missing name or stream arrays are replaced by five empty slots.
        if (trackNames == null) {
            trackNames = new String[5][];
        }
        if (multiStreams == null) {
            multiStreams = new MultiTrackChunkSource[5];
        }
        // Replace null renderers with DummyTrackRenderer instances.
        for (int i = 0; i < 5; i++) {
            // Empty renderer slots are filled with DummyTrackRenderer, so the player receives no null
            // renderers.
            if (renderers[i] == null) {
                renderers[i] = new DummyTrackRenderer();
            } else if (trackNames[i] == null) {
                // Each renderer gets one name slot per stream track, or one slot when it has no
                // stream. Example: a stream reporting 3 tracks gets 3 slots.
                int trackCount = multiStreams[i] == null ? 1 : multiStreams[i].getTrackCount();
                trackNames[i] = new String[trackCount];
            }
        }

        // Slots 1 and 0 are taken as audio and video, the renderers that setMuted and
        // setSurfaceInternal target.
        this.trackNames = trackNames;
        this.audioRenderer = renderers[1];
        this.videoRenderer =  renderers[0];
        multiTrackSources = multiStreams;

        // Set values on renderers.
        setSurfaceInternal(false);
        // Applies selectedTracks to slots 0 to 2 now that multiTrackSources is set. With no
        // multi-track sources, as MediaSourceProvider supplies, slots 0 and 1 are simply enabled
        // and slot 2, selected as -1, is disabled.
        setRendererEnabled(0, true);
        setRendererEnabled(1, true);
        setRendererEnabled(2, true);
        player.prepare(renderers);

        // Set only after the renderers have been handed to the player, so reset will call
        // player.stop() from then on.
        prepareState = 3;
    }

    public void setMuted(boolean muted) {
        // Volume 0 mutes and 1 restores the full level. audioRenderer is only set once the sources
        // are prepared.
        if(muted) { //mute
            player.sendMessage(audioRenderer, MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, 0f);
        } else {
            player.sendMessage(audioRenderer, MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, 1f);
        }
    }

    /**
     * Ties one preparation to the controller, and its flag lets reset or releasePlayer disown it
     * without the preparer knowing.
     */
    class PrepareCallback implements SourcesCallback {

        private boolean cancelled;

        private PrepareCallback() {
        }

        @Override
        public void onSourcesPrepared(String[][] trackNames, MultiTrackChunkSource[] multiStreams,
                                      TrackRenderer[] renderers) {
            if (!cancelled) {
                PlayerController.this.onSourcesPrepared(trackNames, multiStreams, renderers);
            }
        }

        public void cancel() {
            cancelled = true;
        }

    }

}
