/*
 * Decides whether a native video layout counts as visible, with one rule per display case. Each
 * check first takes the layout's global visible rectangle and fails if there is none. It then
 * compares that rectangle, or the video container's own rectangle, with half the optimal or actual
 * video height; some checks also compare against the display height less a threshold. log discards
 * its message, so the labels only mark branches.
 */
package unnamed;

import android.graphics.Rect;
import android.view.Display;
import android.view.View;

public class VisibilityChecker
{

	private static void log(String msg) {
	}

	/**
	 * Fills the caller's rectangle with the layout's global visible area, which the caller then
	 * reuses.
	 */
	private static boolean isRootVisible(Rect visibleRect, tv.teads.sdk.adContainer.layout.NativeVideoLayout container) {
		if(!container.getGlobalVisibleRect(visibleRect)) {
			log("isVisibleRoot not visible 1");
			return false;
		}

		return true;
	}

	public static boolean isCollapsedWebViewVisible(Display mDisplay, tv.teads.sdk.adContainer.layout.NativeVideoLayout container) {
		Rect visibleRect = new Rect();
		boolean result = false;
		if(!isRootVisible(visibleRect, container)) {
			log("isVisibleCollapsedWebView not visible 1");
		}
		else if (container.getMarginLayoutParams().topMargin > visibleRect.top) {
			log("isVisibleCollapsedWebView not visible 2");
		}
		else if (((visibleRect.top + container.getVideoContainerOptimalHeight()/2) < ViewUtils.getDisplayHeight(mDisplay)) && container.getVideoContainerOptimalHeight() > 1) {
			log("isVisibleCollapsedWebView visible 1");
			result = true;
		}
		else {
			log("isVisibleCollapsedWebView not visible 3");
		}

		return result;
	}

	public static boolean isCollapsedVisible(Display mDisplay, tv.teads.sdk.adContainer.layout.NativeVideoLayout container, int threshold) {
		Rect visibleRect = new Rect();
		boolean result = false;
		if(!isRootVisible(visibleRect, container)) {
			log("isVisibleCollapsed not visible 1");
		}
		else if (((visibleRect.top + container.getVideoContainerOptimalHeight()/2) < ( ViewUtils.getDisplayHeight(mDisplay) - ((threshold <= 0) ? 0 : threshold) ) ) && container.getVideoContainerOptimalHeight() > 1) {
			log("isVisibleCollapsed visible 1");
			result = true;
		}
		else {
			log("isVisibleCollapsed not visible 2");
		}

		return result;
	}

	public static boolean isVisibleInWebView(tv.teads.sdk.adContainer.layout.NativeVideoLayout container){
		Rect visibleRect = new Rect();
		boolean result = false;
		if(isRootVisible(visibleRect, container)) {
			View videoView = container.getVideoContainer();
			// From here on, visibleRect holds the video container's own rectangle instead of the
			// layout's.
			if(!videoView.getGlobalVisibleRect(visibleRect)) {
				log("isVisibleInWebView not visible 0 ");
			}
			else if (visibleRect.height() == videoView.getHeight() && visibleRect.height() < container.getVideoContainerOptimalHeight()/2) {
				log("isVisibleInWebView not visible 1");
			}
			else if (visibleRect.height() != videoView.getHeight() && visibleRect.height() < videoView.getHeight()/2) {
				log("isVisibleInWebView not visible 2");
			}
			else if(visibleRect.height() <= container.getVideoContainerOptimalHeight()/2){
				log("isVisibleInWebView not visible 3");
			}
			else if(visibleRect.width() >= videoView.getWidth()){
				log("isVisibleInWebView visible 2");
				result = true;
			}
			else {
				log("isVisibleInWebView visible 2 is not enough width : " + visibleRect.width() + " + " + videoView.getWidth());
			}
		}

		return result;
	}

	public static boolean isBasicVisible(tv.teads.sdk.adContainer.layout.NativeVideoLayout container, int threshold){
		Rect visibleRect = new Rect();
		boolean result = false;
		if(isRootVisible(visibleRect, container)) {
			View videoView = container.getVideoContainer();
			// Uses the local rectangle: with threshold 20 and a 300-pixel video, more than 170
			// rows must show, and the full width must be visible.
			if(videoView.getLocalVisibleRect(visibleRect) && ((visibleRect.height() - ((threshold <= 0) ? 0 : threshold)) > (videoView.getHeight()/2)) && visibleRect.width() >= videoView.getWidth()) {
				log("isVisibleBasic visible 1");
				result = true;
			}
			else {
				log("isVisibleBasic not visible");
			}
		}

		return result;
	}
}
