/*
 * Plays a video ad through a MediaPlayer drawn on a surface that is found in the attached layout
 * or inflated into it, and reports events to a list of VideoPlayerListener objects. A caller runs
 * initialize(), then prepare() and attach(). play() only records a pending request until the
 * surface is valid and the state is nonzero, and onPrepared and surfaceCreated retry the start.
 * playerState tracks the player's stage and gates stop(), pause() and getDuration(). Progress is
 * polled each second on a Handler and sent to the first listener, touches on the parent are
 * reported as foreground or background touches, and release() tears the MediaPlayer down so
 * isReleased() turns true.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.teads.sdk.adContainer.layout.view.MuteButton;
import tv.teads.sdk.adContainer.player.TeadsSurfaceView;
import tv.teads.sdk.publisher.TeadsLog;

/**
 * Native video player backed by a MediaPlayer and rendered on a TeadsSurfaceView.
 */
public class NativeVideoPlayerImpl implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback, View.OnTouchListener, NativeVideoPlayer {

    private static final String TAG = "MediaPlayerImpl";
    /**
     * Pending play request. Set by play() and by a start that cannot run yet, and cleared when
     * playback starts, on pause() and when the surface is destroyed.
     */
    private boolean playWhenReady = false;
    private boolean surfaceReady = false;
    /**
     * Becomes true on the first onPrepared and is never cleared, so listeners get a single loaded
     * event.
     */
    private boolean prepared = false;
    private boolean muted = false;
    private MediaPlayer mediaPlayer;
    private boolean progressTimerRunning = false;
    private Handler progressHandler;
    private long lastPosition;
    private Context context;
    /**
     * Copy-on-write, so listeners can be added or removed while an event loop iterates. It is set
     * to null after completion, so later events reach no one until addListener makes a new list.
     */
    private CopyOnWriteArrayList<VideoPlayerListener> progressListeners;
    /**
     * True once a real video size has set the ratio; until then attach() uses 16:9.
     */
    private boolean aspectRatioApplied = false;
    private TeadsSurfaceView surfaceView;
    private float videoAspectRatio;
    protected ViewGroup videoContainer;
    private MediaInfo dataSourceProvider;
    // -1 error, 0 released, 2 prepared, 3 playing, 4 paused, 5 completed
    private int playerState = 0;
    private int lastPlayerState = 0;
    private MuteButton muteButton;
    private ImageButton skipButton;
    /**
     * Last duration read while the player was in a valid state, returned after release or error; 0
     * before any read.
     */
    private long cachedDuration;
    private boolean touchTracking = false;
    /**
     * A touch counts as a tap only while it stays within 10 px of the down point on both axes.
     */
    private final float touchSlop = 10;
    private float touchDownX;
    private float touchDownY;
    /**
     * Receives the touch events; its listener is cleared on release.
     */
    private ViewGroup parentView;

    /**
     * Constructor
     */
    public NativeVideoPlayerImpl(Context ctx, MediaInfo dataSourceProvider, VideoPlayerListener videoplayerListener) {
        context = ctx;
        this.dataSourceProvider = dataSourceProvider;
        progressListeners = new CopyOnWriteArrayList<VideoPlayerListener>();
        progressListeners.add(videoplayerListener);
    }

    /**
     * Starts only with a pending request, a valid surface and a state other than 0; otherwise the
     * request stays pending. Listeners hear of each start before MediaPlayer.start() runs.
     */
    private void startPlaybackIfReady() {
        if (playWhenReady && surfaceView != null && surfaceView.getHolder().getSurface().isValid() && playerState != 0) {
            if (progressListeners != null) {
                for (VideoPlayerListener plist : progressListeners) {
                    plist.nativeVideoPlayerDidStartPlaying();
                }
            }
            mediaPlayer.start();
            playWhenReady = false;
            playerState = 3;
        } else {
            playWhenReady = true;
        }
        lastPlayerState = 3;
    }

    /**
     * Polls once per second. A repeated position is skipped, so a paused player sends no progress.
     */
    private void startProgressTimer() {
        progressHandler = new Handler();
        lastPosition = 0;
        progressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once mediaPlayer is null the runnable stops rescheduling itself, which ends the
                // loop.
                if (mediaPlayer != null) {
                    if (lastPosition == mediaPlayer.getCurrentPosition()) {
                        // don't update, just reschedule
                        progressHandler.postDelayed(this, 1000);
                    } else {
                        lastPosition = mediaPlayer.getCurrentPosition();
                        if (progressListeners != null) {
                            try {
                                // Only the first listener gets progress; an empty list is caught
                                // and logged.
                                progressListeners.get(0).nativeVideoPlayerProgress(mediaPlayer.getCurrentPosition());
                            }
                            catch (IndexOutOfBoundsException iobe) {
                                TeadsLog.e(TAG, "Unable to publish progress on the first player listener");
                            }
                            catch (NullPointerException npe) {
                                TeadsLog.e(TAG, "Unable to publish progress on the first player listener");
                            }
                        }
                        progressHandler.postDelayed(this, 1000);
                    }
                }
            }
        }, 1000);
    }

    /**
     * Needs attach() to have found the mute button first.
     */
    private void applyMuteState() {
        muteButton.setMuted(muted);
    }

    @Override
    public void initialize() {
        // A failing setDataSource is reported to the listeners as an error, but the callbacks are
        // still installed on the player.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(context, dataSourceProvider.getUri());
        }
        catch (IOException ioex) {
            ioex.printStackTrace();
            if (progressListeners != null) {
                for (VideoPlayerListener plist : progressListeners)
                    plist.nativeVideoPlayerError(ioex);
            }
        }
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * Only the first differing size is taken; later size changes keep that ratio. duration is not
     * used. A size of 0, reported while the size is not known yet, is not taken.
     */
    public void setVideoSize(int width, int height, float duration) {
        if (!aspectRatioApplied && width > 0 && height > 0 && (videoAspectRatio != (float) width / height)) {
            videoAspectRatio = (float) width / height;
            aspectRatioApplied = true;
        }
        applyAspectRatio();
    }

    @Override
    public void attach(Context ctx, ViewGroup parentView) {
        TeadsLog.d(TAG, "attach");
        context = ctx;
        this.parentView = parentView;
        // The state becomes 2 here only once preparation has finished; before, startPlaybackIfReady()
        // waits on state 0 for onPrepared().
        if (prepared) {
            playerState = 2;
        }
        // Any old display is detached before the new surface is looked up; a valid surface is set
        // again at the end.
        mediaPlayer.setDisplay(null);

        surfaceView = (TeadsSurfaceView) parentView.findViewById(ResourceUtils.getResourceId(context, "id", "teads_VideoSurfaceLayout"));
        videoContainer = (ViewGroup) parentView.findViewById(ResourceUtils.getResourceId(context, "id", "teads_VideoContainerFrameLayout"));
        muteButton = (MuteButton) parentView.findViewById(ResourceUtils.getResourceId(context, "id", "teads_ButtonMute"));
        skipButton = (ImageButton) parentView.findViewById(ResourceUtils.getResourceId(context, "id", "teads_ButtonSkip"));

        applyMuteState();

        // With no surface in the layout, one is inflated, centered and added to the video
        // container.
        if (surfaceView == null) {
            TeadsLog.d(TAG, "attach: Creating a SurfaceView");
            surfaceView = (TeadsSurfaceView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceUtils.getResourceId(context, "layout", "teads_nativevideolayout_surfaceview"), parentView, false);
            FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            lp.gravity = Gravity.CENTER;
            surfaceView.setLayoutParams(lp);
            videoContainer.addView(surfaceView);
            videoContainer.requestLayout();
        }
        // Removing first keeps repeated attach() calls from registering the callback twice.
        surfaceView.getHolder().removeCallback(this);
        surfaceView.getHolder().addCallback(this);
        if (!aspectRatioApplied) {
            // 16/9 rounded to three places, 1.778, until a video size arrives.
            videoAspectRatio = (float) MathUtils.roundTo(16.0f / 9.0f, 3);
        }
        applyAspectRatio();
        if (surfaceView.getParent() == null) {
            videoContainer.addView(surfaceView);
        }

        this.parentView.setOnTouchListener(this);

        // An existing surface will not fire surfaceCreated again, so the display is set here
        // instead.
        if (surfaceView.isSurfaceCreated() && mediaPlayer != null && surfaceView.getHolder().getSurface().isValid()) {
            TeadsLog.d(TAG, "setDisplay reusing last surface");
            mediaPlayer.setDisplay(surfaceView.getHolder());
        }

    }

    @Override
    public void addListener(VideoPlayerListener videoPlayerListener) {
        if (this.progressListeners == null) {
            this.progressListeners = new CopyOnWriteArrayList<VideoPlayerListener>();
        }
        progressListeners.add(videoPlayerListener);
    }

    @Override
    public void prepare() {
        // Asynchronous: onPrepared follows, and a failure arrives through onError.
        mediaPlayer.prepareAsync();
    }

    @Override
    public void removeListener(VideoPlayerListener videoPlayerListener) {
        if (progressListeners != null) {
            progressListeners.remove(videoPlayerListener);
        }
    }

    @Override
    public void play() {
        playWhenReady = true;
        startPlaybackIfReady();
    }

    @Override
    public void pause() {
        playWhenReady = false;
        // MediaPlayer.pause() runs only on an unreleased player past state 0, not in error and
        // actually playing; the request flag is cleared either way.
        if (!isReleased() && playerState != 0 && playerState != -1 && playerState != 1) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playerState = 4;
            }
        }
        lastPlayerState = 4;
    }

    @Override
    public void mute() {
        muted = true;
        // mute() and unmute() need an unreleased player. The flag reaches the button at the next
        // attach() or surface creation.
        mediaPlayer.setVolume(0, 0);
    }

    @Override
    public void unmute() {
        muted = false;
        mediaPlayer.setVolume(1, 1);
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            TeadsLog.d(TAG, "release");
            // stop() is allowed only on a prepared player that has not failed.
            if (playerState > 0) {
                mediaPlayer.stop();
            }
            playerState = 0;
            lastPlayerState = 0;
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            // Listeners are removed before reset(), so no callback arrives during teardown.
            // Setting mediaPlayer to null is what isReleased() reads.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(this);
            surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        }
        if (parentView != null) {
            // Stops a released player from turning later touches into touch events.
            parentView.setOnTouchListener(null);
        }
    }

    @Override
    public boolean isReleased() {
        return (mediaPlayer == null);
    }

    @Override
    public boolean isPlaying() {
        // True when the player is really playing in a valid state, or when a play request is
        // pending on a non-error player, so a queued start already counts as playing.
        return (mediaPlayer != null && playerState != -1 && playerState != 0 && playerState != 1 && mediaPlayer.isPlaying()) || (playerState != -1 && mediaPlayer != null && !mediaPlayer.isPlaying() && playWhenReady);
    }

    @Override
    public boolean isPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public long getDuration() {
        // MediaPlayer.getDuration() is read only outside states 0 and -1; otherwise the cached
        // value is returned.
        if (playerState != 0 && playerState != -1) {
            long duration = mediaPlayer.getDuration();
            cachedDuration = duration;
            return duration;
        }
        return cachedDuration;
    }

    public void applyAspectRatio() {
        if (surfaceView != null) {
            surfaceView.setVideoWidthHeightRatio(videoAspectRatio);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Listeners get the finish event once; the list is then dropped, so progress and touches
        // are no longer sent.
        playerState = 5;
        lastPlayerState = 5;
        if (progressListeners != null) {
            for (VideoPlayerListener plist : progressListeners) {
                plist.nativeVideoPlayerFinishPlaying();
            }
            progressListeners = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        String errorString = "onError what:" + Integer.toString(what) + " extra:" + Integer.toString(extra);
        TeadsLog.e(TAG, errorString);
        // State -1 keeps getDuration() and release() from calling into the failed player.
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion for
        // it.
        playerState = -1;
        lastPlayerState = -1;
        if (progressListeners != null) {
            for (VideoPlayerListener plist : progressListeners) {
                plist.nativeVideoPlayerError(new Exception("MediaPlayer " + errorString));
            }
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        TeadsLog.d(TAG, "onPrepared");
        playerState = 2;
        lastPlayerState = 2;
        if (!prepared) {
            prepared = true;
            if (progressListeners != null) {
                for (VideoPlayerListener plist : progressListeners) {
                    plist.nativeVideoPlayerIsLoaded();
                }
            }
        }

        // A play() made before preparation finished starts here.
        if (playWhenReady) {
            startPlaybackIfReady();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Tap detection: down records the point, a move past the slop cancels it, and an up that
        // is still tracking reports a touch.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                touchTracking = true;
                // ACTION_DOWN must be consumed for the view to receive the move and up events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchTracking && (Math.abs(touchDownX - event.getX()) > touchSlop || Math.abs(touchDownY - event.getY()) > touchSlop)) {
                    touchTracking = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchTracking && !isReleased()) {
                    if (progressListeners != null) {
                        // A touch inside the video container is a video touch; anywhere else on
                        // the parent counts as background.
                        if (ViewUtils.isPointInView(event.getRawX(), event.getRawY(), videoContainer)) {
                            TeadsLog.d(TAG, "nativeVideoPlayerDidTouch");
                            for (VideoPlayerListener plist : progressListeners) {
                                plist.nativeVideoPlayerDidTouch();
                            }
                        }
                        else {
                            TeadsLog.d(TAG, "nativeVideoPlayerDidTouchBackground");
                            for (VideoPlayerListener plist : progressListeners) {
                                plist.nativeVideoPlayerDidTouchBackground();
                            }
                        }
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(final MediaPlayer mp, final int width, final int height) {
        setVideoSize(width, height, 0);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        TeadsLog.d(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Marks the surface ready, notifies listeners, refreshes the mute button, starts the
        // progress timer once and sets the display. A pending play is retried now that the surface
        // is valid.
        TeadsLog.d(TAG, "surfaceCreated");
        if (surfaceView != null) {
            surfaceView.setSurfaceCreated(true);
        }

        if (progressListeners != null) {
            for (VideoPlayerListener plist : progressListeners) {
                plist.nativeVideoPlayerViewAttached();
            }
        }

        // Needs attach() to have set parentView.
        MuteButton muteButton = (MuteButton) parentView.findViewById(ResourceUtils.getResourceId(context, "id", "teads_ButtonMute"));
        muteButton.setMuted(muted);

        if (mediaPlayer != null) {
            if (progressHandler == null) {
                startProgressTimer();
            }
            mediaPlayer.setDisplay(holder);
            if (playWhenReady) {
                play();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        TeadsLog.d(TAG, "surfaceDestroyed");
        if (mediaPlayer != null) {
            // The request is cleared first, so a later surface does not resume by itself; pause()
            // runs only for the surface this player is using.
            playWhenReady = false;
            if (surfaceView.getHolder() == holder) {
                pause();
            }
        }
        if (surfaceView != null) {
            surfaceView.setSurfaceCreated(false);
        }
    }

}
