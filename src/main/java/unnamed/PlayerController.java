package unnamed;

import android.media.MediaCodec;
import android.os.Handler;
import android.view.Surface;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps the player sn. It obtains renderers through a SourcePreparer, tracks preparation, and
 * forwards renderer events to the registered listeners.
 */
public class PlayerController implements dox.a, sn.c, sr.a {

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

        void onAudioError(dow.a e);

        void onVideoError(tb.c e);

        void onVideoTrackError(tb.d e);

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

        void onSourcesPrepared(String[][] trackNames, te[] multiStreams,
                               ta[] renderers);

    }

    private final SourcePreparer playerFactory;

    private final sn player;

    private final uz playerWrapper;

    private final Handler handler;

    private final CopyOnWriteArrayList<StateListener> listeners;

    private String[][] rendererIds;
    private Surface surface;
    private boolean playWhenReady;
    private int playbackState;
    private PrepareCallback pendingCallback;
    /**
     * prepareState is 1 after construction, release or an error, 2 while sources are being
     * prepared, and 3 once the renderers have been handed to the player.
     */
    private int prepareState;

    private ta videoRenderer;
    private ta audioRenderer;

    private int[] rendererStates;
    private te[] sampleStreams;

    private td decoderCounters;

    private EventListener eventListener;
    private MetricsListener metricsListener;

    public PlayerController(SourcePreparer playerFactory) {
        this.playerFactory = playerFactory;
        this.player = sn.b.a(5, 1000,
                5000);
        player.a(this);
        playerWrapper = new uz(player);
        handler = new Handler();
        listeners = new CopyOnWriteArrayList<>();

        playbackState = 1;
        prepareState = 1;
        // One entry per renderer slot, 0 to 4. A value of -1 keeps that renderer disabled whatever
        // is requested.
        rendererStates = new int[5];
        // Renderer 2 starts disabled.
        rendererStates[2] = -1;
    }

    private void setRendererEnabled(int type, boolean enabled) {
        if (sampleStreams == null) {
            // The renderers are not prepared yet.
            return;
        }
        int rendererState = rendererStates[type];
        if (rendererState == -1) {
            // The renderer is disabled.
            player.a(type, false);
        } else if (sampleStreams[type] == null) {
            // The renderer has no streams.
            player.a(type, enabled);
        } else {
            // Playback is paused and the renderer disabled before its stream is applied. The
            // renderer is then re-enabled and the previous playWhenReady restored.
            boolean wasPlaying = player.b();
            player.a(false);
            player.a(type, false);
            player.a(sampleStreams[type], 1, rendererState);
            player.a(type, enabled);
            player.a(wasPlaying);
        }
    }

    private void setSurfaceInternal(boolean forceReset) {
        if (videoRenderer != null) {
            if (forceReset) {
                player.b(videoRenderer, 1,
                        surface);
            } else {
                player.a(videoRenderer,
                        1,
                        surface);
            }
        }
    }

    private void notifyStateChanged() {
        boolean nowPlayWhenReady = player.b();
        int playbackState = getPlaybackState();
        // Listeners hear only actual changes to playWhenReady or the playback state, compared with
        // the values last reported.
        if (playWhenReady != nowPlayWhenReady || this.playbackState != playbackState) {
            for (StateListener listener : listeners) {
                listener.onPlayerStateChanged(nowPlayWhenReady, playbackState);
            }
            playWhenReady = nowPlayWhenReady;
            this.playbackState = playbackState;
        }
    }

    @Override
    public void a(dow.a e) {
        if (eventListener != null) {
            eventListener.onAudioError(e);
        }
    }

    @Override
    public void a(MediaCodec.CryptoException e) {
        if (eventListener != null) {
            eventListener.onCryptoError(e);
        }
    }

    @Override
    public void a(boolean playWhenReady, int state) {
        notifyStateChanged();
    }

    @Override
    public void a(sm e) {
        // Dropping to 1 means a later reset skips player.c().
        prepareState = 1;
        for (StateListener listener : listeners) {
            listener.onError(e);
        }
    }

    @Override
    public void a(int width, int height, float pixelWidthHeightRatio) {
        for (StateListener listener : listeners) {
            listener.onVideoSizeChanged(width, height, pixelWidthHeightRatio);
        }
    }

    @Override
    public void a(tb.c e) {
        if (eventListener != null) {
            eventListener.onVideoError(e);
        }
    }

    @Override
    public void a(ss.a renderer) {
        // Do nothing.
    }

    @Override
    public void a(int droppedFrameCount, long elapsedMsSinceLastEvent) {
        if (metricsListener != null) {
            metricsListener.onDroppedFrames(droppedFrameCount, elapsedMsSinceLastEvent);
        }
    }

    @Override
    public void a(tb.d e) {
        if (eventListener != null) {
            eventListener.onVideoTrackError(e);
        }
    }

    @Override
    public void a(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        if (metricsListener != null) {
            metricsListener.onDecoderInitialized(decoderName, initializedTimestampMs,
                    initializationDurationMs);
        }
    }

    @Override
    public void a() {
        // Do nothing.
    }

    @Override
    public void b(Surface surface) {
        // Do nothing.
    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    Handler getHandler() {
        return handler;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.a(playWhenReady);
    }

    public void seekTo(long positionMs) {
        player.a(positionMs);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        setSurfaceInternal(false);
    }

    public void reset() {
        // player.c() is called only when renderers were handed to the player.
        if (prepareState == 3) {
            player.c();
        }
        // Cancelling makes any late result from the previous prepare request be ignored.
        if (pendingCallback != null) {
            pendingCallback.cancel();
        }
        decoderCounters = null;
        videoRenderer = null;
        audioRenderer = null;
        sampleStreams = null;
        // State 2 is set before notifying, so listeners see playback state 2 while sources load.
        prepareState = 2;
        notifyStateChanged();
        pendingCallback = new PrepareCallback();
        // prepare may call back synchronously. pendingCallback is assigned first so that
        // onSourcesPrepared can clear it.
        playerFactory.prepare(this, pendingCallback);
    }

    public void releasePlayer() {
        if (pendingCallback != null) {
            pendingCallback.cancel();
            pendingCallback = null;
        }
        prepareState = 1;

        surface = null;
        player.d();
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setMetricsListener(MetricsListener metricsListener) {
        this.metricsListener = metricsListener;
    }

    public int getPlaybackState() {
        // While sources load, state 2 is reported whatever the player says.
        if (prepareState == 2) {
            return 2;
        }
        int playerState = player.a();
        if (prepareState == 3 && playerState == 1) {
            return 2;
        }
        return playerState;
    }

    public long getCurrentPosition() {
        return player.f();
    }

    public long getDuration() {
        return player.e();
    }

    public boolean getPlayWhenReady() {
        return player.b();
    }

    public td getDecoderCounters() {
        return decoderCounters;
    }

    void onSourcesPrepared(String[][] rendererIds, te[] multiStreams,
                           ta[] renderers) {
        pendingCallback = null;

        // Missing id or stream arrays are replaced by five empty slots.
        if (rendererIds == null) {
            rendererIds = new String[5][];
        }
        if (multiStreams == null) {
            multiStreams = new te[5];
        }
        // Replace null renderers with sl instances.
        for (int i = 0; i < 5; i++) {
            // Empty renderer slots are filled with sl, so the player receives no null renderers.
            if (renderers[i] == null) {
                renderers[i] = new sl();
            } else if (rendererIds[i] == null) {
                // Each renderer gets one id slot per stream track, or one slot when it has no
                // stream. Example: a stream reporting 3 tracks gets 3 slots.
                int trackCount = multiStreams[i] == null ? 1 : multiStreams[i].a();
                rendererIds[i] = new String[trackCount];
            }
        }

        this.rendererIds = rendererIds;
        this.audioRenderer = renderers[1];
        this.videoRenderer =  renderers[0];
        sampleStreams = multiStreams;

        // Set values on renderers.
        setSurfaceInternal(false);
        setRendererEnabled(0, true);
        setRendererEnabled(1, true);
        // Renderer 2 starts at -1, so this call keeps it disabled.
        setRendererEnabled(2, true);
        player.a(renderers);

        // Set only after the renderers have been handed to the player, so reset will call
        // player.c() from then on.
        prepareState = 3;
    }

    public void setMuted(boolean muted) {
        if(muted) { //mute
            // Muting sends 0f to the audio renderer, and unmuting sends 1f.
            player.a(audioRenderer, 1, 0f);
        } else {
            player.a(audioRenderer, 1, 1f);
        }
    }

    /**
     * Carries one prepare request. Once cancelled, its result is dropped, so only the latest reset
     * takes effect.
     */
    class PrepareCallback implements SourcesCallback {

        private boolean cancelled;

        private PrepareCallback() {
        }

        @Override
        public void onSourcesPrepared(String[][] rendererIds, te[] multiStreams, ta[] renderers) {
            if (!cancelled) {
                PlayerController.this.onSourcesPrepared(rendererIds, multiStreams, renderers);
            }
        }

        public void cancel() {
            cancelled = true;
        }

    }

}
