// Stand-in for the player library's (ExoPlayer 1.x) player: a state machine on the caller's looper.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays renderers on the looper of the thread that made it, in ticks of 10 ms. States: 1 idle,
 * 2 preparing, 3 buffering, 4 ready, 5 ended. Like an asynchronous player, it stays idle after
 * a(ta...) until its first tick prepares the renderers.
 */
public final class sn {

    /** Makes players. */
    public static final class b {

        public static sn a(int rendererCount, int minBufferMs, int minRebufferMs) {
            return new sn(rendererCount);
        }
    }

    /** Something the player can send a message to. */
    public interface a {

        void a(int messageType, Object message) throws sm;
    }

    /** Listens to the player. */
    public interface c {

        void a(boolean playWhenReady, int playbackState);

        void a(sm error);

        void a();
    }

    private final CopyOnWriteArrayList<c> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.myLooper());
    private final Runnable work = this::doWork;
    private final boolean[] disabled;
    private ta[] renderers;
    private boolean playWhenReady;
    private int state = 1;
    private long positionUs;
    private long lastTickMs;

    private sn(int rendererCount) {
        disabled = new boolean[rendererCount];
    }

    public void a(c listener) {
        listeners.add(listener);
    }

    public void a(int rendererIndex, boolean enabled) {
        disabled[rendererIndex] = !enabled;
    }

    public boolean b() {
        return playWhenReady;
    }

    public void a(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            lastTickMs = SystemClock.elapsedRealtime();
            for (c listener : listeners) {
                listener.a(playWhenReady, state);
            }
            if (state == 3 || state == 4) {
                handler.post(work);
            }
        }
    }

    /** Sends a message that the target gets on this player's looper. */
    public void a(a target, int messageType, Object message) {
        handler.post(() -> b(target, messageType, message));
    }

    /** Sends a message that the target gets before this call returns. */
    public void b(a target, int messageType, Object message) {
        try {
            target.a(messageType, message);
        } catch (sm e) {
            fail(e);
        }
    }

    public void a(long positionMs) {
        positionUs = positionMs * 1000;
        if (state > 2) {
            for (ta renderer : enabledRenderers()) {
                renderer.onPositionReset(positionUs);
            }
            handler.post(work);
        }
    }

    /** Stops: back to idle at the start, without renderers. */
    public void c() {
        handler.removeCallbacks(work);
        renderers = null;
        positionUs = 0;
        setState(1);
    }

    public void d() {
        handler.removeCallbacksAndMessages(null);
        renderers = null;
        listeners.clear();
        state = 1;
    }

    public int a() {
        return state;
    }

    public long f() {
        return positionUs / 1000;
    }

    /** Returns the longest duration that a renderer knows, -1 if none knows one. */
    public long e() {
        long durationUs = -1;
        if (renderers != null) {
            for (ta renderer : renderers) {
                if (renderer instanceof dow) {
                    durationUs = Math.max(durationUs, ((dow) renderer).source.durationUs);
                }
            }
        }
        return durationUs < 0 ? -1 : durationUs / 1000;
    }

    public void a(ta... renderers) {
        this.renderers = renderers;
        handler.post(work);
    }

    private ta[] enabledRenderers() {
        int count = 0;
        ta[] enabled = new ta[renderers.length];
        for (int i = 0; i < renderers.length; i++) {
            if (!disabled[i]) {
                enabled[count++] = renderers[i];
            }
        }
        return Arrays.copyOf(enabled, count);
    }

    private void doWork() {
        handler.removeCallbacks(work);
        if (renderers == null) {
            return;
        }
        try {
            long nowMs = SystemClock.elapsedRealtime();
            if (state == 1) {
                setState(2);
                for (ta renderer : enabledRenderers()) {
                    renderer.doPrepare(positionUs);
                }
            } else if (playWhenReady && state != 5) {
                positionUs += (nowMs - lastTickMs) * 1000;
                long durationMs = e();
                if (durationMs >= 0) {
                    positionUs = Math.min(positionUs, durationMs * 1000);
                }
                for (ta renderer : enabledRenderers()) {
                    renderer.doRender(positionUs, nowMs * 1000);
                }
            }
            lastTickMs = nowMs;
            boolean ready = true;
            boolean ended = true;
            for (ta renderer : enabledRenderers()) {
                ready &= renderer.isReady();
                ended &= renderer.isEnded();
            }
            setState(ended ? 5 : ready ? 4 : 3);
            if (state == 3 || state == 4 && playWhenReady) {
                handler.postDelayed(work, 10);
            }
        } catch (sm e) {
            fail(e);
        }
    }

    /** Reports the error first, then the drop to idle. */
    private void fail(sm error) {
        handler.removeCallbacks(work);
        renderers = null;
        for (c listener : listeners) {
            listener.a(error);
        }
        setState(1);
    }

    private void setState(int state) {
        if (this.state != state) {
            this.state = state;
            for (c listener : listeners) {
                listener.a(playWhenReady, state);
            }
        }
    }
}
