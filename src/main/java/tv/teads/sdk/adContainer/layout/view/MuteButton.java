package tv.teads.sdk.adContainer.layout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The sound button of an ad layout; its image shows whether the ad is muted.
 */
public class MuteButton extends ImageButton {

    public MuteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMuted(false);
    }

    public void setMuted(boolean muted) {
        setSelected(muted);
        setImageResource(muted ? android.R.drawable.ic_lock_silent_mode : android.R.drawable.ic_lock_silent_mode_off);
    }
}
