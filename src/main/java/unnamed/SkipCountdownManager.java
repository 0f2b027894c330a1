/*
 * Counts down a skip delay, shows the remaining whole seconds in every registered TextView, and
 * tells each registered listener once when the countdown ends. The constructor starts the timer
 * immediately. register adds views and listeners while the countdown runs and answers at once
 * after it has finished. cancel stops the timer without notifying anyone.
 */
package unnamed;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.teads.sdk.publisher.TeadsLog;

public class SkipCountdownManager {

    private int mDurationMs = 0;

    private SkipTicker mCountdownTimer;
    private CopyOnWriteArrayList<SkipCountdownListener> mListeners;
    private Set<TextView> mTextViews;
    private boolean mCountdownFinished;

    /**
     * A null TextView throws NullPointerException; a delay of 5 seconds becomes a 5000 ms timer
     * that ticks every 100 ms.
     */
    public SkipCountdownManager(int skipDurationSeconds, TextView textView, SkipCountdownListener listener) {
        if(textView == null) {
            TeadsLog.e("SkipCountdownManager", "Skip countdown TextView has not been found");
            throw new NullPointerException();
        }

        this.mDurationMs = skipDurationSeconds * 1000;
        this.mTextViews = new HashSet<TextView>();
        this.mTextViews.add(textView);

        this.mListeners = new CopyOnWriteArrayList<SkipCountdownListener>();
        this.mListeners.add(listener);

        this.mCountdownTimer = new SkipTicker(this.mDurationMs, 100);
        mCountdownTimer.start();
    }

    public void cancel() {
        this.mCountdownTimer.cancel();
    }

    public boolean isCountdownFinished() {
        return mCountdownFinished;
    }

    public void register(TextView textView, SkipCountdownListener listener) {
        if(this.mListeners != null && this.mTextViews != null) {
            if(mCountdownFinished) {
                listener.onCountdownEnd();
            } else {
                // A view added late shows the full delay, not the time left, until the next tick
                // updates it.
                textView.setText(Integer.toString(this.mDurationMs/1000));
                mTextViews.add(textView);
                mListeners.add(listener);
            }
        } else {
            TeadsLog.e("SkipCountdownManager", "SkipCountdown not initialized");
            listener.onCountdownEnd();
        }
    }


    public void unregister(TextView textView, SkipCountdownListener listener) {
        mTextViews.remove(textView);
        mListeners.remove(listener);
    }

    class SkipTicker extends CountDownTimer {

        public SkipTicker(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mCountdownFinished = true;
            // The copy-on-write list iterates over a snapshot, so removing each listener after
            // notifying it is allowed; once the countdown has finished, register calls go straight
            // to onCountdownEnd.
            for(SkipCountdownListener listener : mListeners) {
                listener.onCountdownEnd();
                mListeners.remove(listener);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounded up: 4300 ms left shows 5, and 100 ms left shows 1.
            int ceilMs = (int) Math.ceil((double)millisUntilFinished / 1000);
            for(TextView textView : mTextViews) {
                    textView.setText(Integer.toString(ceilMs));
            }
        }
    }

}
