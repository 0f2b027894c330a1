/*
 * Shows a native video ad full screen inside a fragment. onCreateView builds a black
 * NativeVideoLayout, then onViewCreated looks up the ad content by the "adcontent_id" argument,
 * takes its native player and applies the ad settings, so the layout must exist before that
 * lookup. On each resume the fragment subscribes to the player and, unless a visibility suspend
 * asked to skip it, attaches the layout, shows controls, registers the skip text and may start
 * playback; on pause it unsubscribes and pauses. The skipResumeAttach flag is shared by the
 * visibility monitor's suspend callback, onResume and onDestroyView.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.teads.sdk.adContainer.layout.NativeVideoLayout;
import tv.teads.sdk.adContent.AdContent;
import tv.teads.sdk.publisher.TeadsLog;
import tv.teads.sdk.util.VisibilityMonitor;

public class InSwipeFragment extends Fragment implements VideoPlayerListener, SkipCountdownListener {

    private NativeVideoPlayer controller;
    private AdContent adContent;
    private TextView skipTextView;
    private NativeVideoLayout layout;
    private VisibilityMonitor visibilityHelper;
    /**
     * Set by the visibility monitor's suspend callback, consumed and cleared by the next onResume,
     * and cleared again in onDestroyView.
     */
    private boolean skipResumeAttach = false;

    public static String getFragmentTag() {
        return InSwipeFragment.class.getSimpleName();
    }

    @Override
    public void nativeVideoPlayerIsLoaded() {

    }

    @Override
    public void nativeVideoPlayerProgress(long progress) {

    }

    @Override
    public void nativeVideoPlayerError(Exception exception) {

    }

    @Override
    public void nativeVideoPlayerViewAttached() {

    }

    @Override
    public void nativeVideoPlayerDidStartPlaying() {
        TeadsLog.log("InSwipeFragment", "nativeVideoPlayerDidStartPlaying");
        // The skip container is looked up by resource name, so it resolves to 0 and findViewById
        // finds nothing if no such id exists in the app package.
        adContent.onShown(layout.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "teads_ButtonSkipContainer")));
        adContent.registerSkipButton(skipTextView, this);
    }

    @Override
    public void nativeVideoPlayerDidTouch() {

    }

    @Override
    public void nativeVideoPlayerDidTouchBackground() {

    }

    @Override
    public void nativeVideoPlayerDidPause() {

    }

    @Override
    public void nativeVideoPlayerFinishPlaying() {

    }

    @Override
    public void onCountdownEnd() {
        TeadsLog.log("InSwipeFragment", "skipCountDownFinished");
        if (layout != null) {
            // Null until onCreateView has run.
            layout.showSkipButton(true);
        }
    }

    @Override
    public void onCountdownCancel() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built with the application context rather than the activity.
        layout = new NativeVideoLayout(getActivity().getApplicationContext());
        layout.setViewHierarchy();
        layout.setBackgroundColor(Color.BLACK);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TeadsLog.log("InSwipeFragment", "onDestroyView");
        skipResumeAttach = false;
        if (adContent != null) {
            adContent.unregisterSkipButton(skipTextView, this);
        }
        if (visibilityHelper != null) {
            visibilityHelper.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TeadsLog.log("InSwipeFragment", "onPause");
        // Both stay null when the registry lookup in onViewCreated failed, so pause then does
        // nothing.
        if (controller != null && adContent != null) {
            controller.removeListener(this);
            if (adContent.isPlaying()) {
                adContent.requestPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controller != null && adContent != null) {
            // Once the player is released, the fragment neither subscribes nor attaches.
            if (!controller.isReleased()) {
                controller.addListener(this);
                if (!skipResumeAttach) {
                    TeadsLog.log("InSwipeFragment", "onResume attach");
                    adContent.attachLayout(layout);
                    layout.setControlVisibility(View.VISIBLE);
                    adContent.registerSkipButton(skipTextView, this);

                    // start playback only on visible player
                    Rect bounds = new Rect();
                    // getGlobalVisibleRect returns false when no part of the layout is on screen;
                    // playback then waits, and it only starts for AUTOMATIC playback control.
                    if (layout.getGlobalVisibleRect(bounds)) {
                        if (adContent != null
                                && adContent.getPlaybackControl() == AdContent.PlaybackControl.AUTOMATIC) {
                            controller.play();
                        }
                    }
                }
            }
            // Reset whether or not the attach ran, so one suspend skips only the single following
            // resume.
            skipResumeAttach = false;
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {

        // getInt returns 0 when the key is absent; getArguments must be non-null here.
        int adContentId = getArguments().getInt("adcontent_id");

        // skip button text
        skipTextView = (TextView) rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "teads_ButtonSkipTextView"));

        adContent = AdContentRegistry.find(adContentId);

        if (adContent == null) {
            // The exception is only printed, not thrown, so the fragment goes on with null content
            // and controller, and the guards in pause, resume and destroy then skip their work.
            new NullPointerException("Unable to get AdContent from Registry : null AdContent").printStackTrace();
        } else {
            TeadsLog.log("InSwipeFragment", "onViewCreated : contentId : " + adContentId);

            // Assumes the registered content is a NativeVideoAdContent; any other type throws
            // ClassCastException.
            controller = ((NativeVideoAdContent) adContent).getNativePlayer();

            layout.setAdSettings(adContent.getAdObject());

            visibilityHelper = new VisibilityMonitor(getActivity(), new VisibilityMonitor.Listener() {
                @Override
                public void onRefresh() {
                    TeadsLog.log("InSwipeFragment", "onVisible : nothing to do");
                }

                @Override
                public void onSuspend() {
                    // skip the attach on the next resume
                    skipResumeAttach = true;
                }

            });
        }
    }
}
