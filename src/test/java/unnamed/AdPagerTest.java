/*
 * Tests an inSwipe ad inside a TeadsLockableViewPager of publisher fragment pages. pagesWithAd
 * must run first in each test: it builds the pager and the publisher's FragmentStatePagerAdapter,
 * stores the pager in the field that swipe and frames use, and loads the ad for a given position.
 * swipe feeds the pager a drag of touch events, and frames then runs 16 ms display frames so the
 * scroll animation settles. visiblePages reads which publisher pages have been made visible to the
 * user. The tests check the events, the current item, the adapter count, and that the publisher's
 * own adapter is back in the pager once the ad ends.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import tv.teads.sdk.publisher.TeadsConfiguration;
import tv.teads.sdk.publisher.TeadsLockableViewPager;

public class AdPagerTest extends AdTestBase {

    /** A publisher's article page. */
    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            TextView text = new TextView(getActivity());
            // The page number comes from the arguments set in getItem; a fragment built without
            // them would have no arguments to read.
            text.setText("Page " + getArguments().getInt("page"));
            return text;
        }
    }

    private TeadsLockableViewPager pager;

    /** The display's frames while the pager settles. */
    private void frames(long ms) {
        // Each step advances 16 ms and calls computeScroll, as a drawn frame would; frames(1000)
        // runs 63 steps, with t going from 0 to 992.
        for (long t = 0; t < ms; t += 16) {
            advance(16);
            pager.computeScroll();
        }
    }

    /** The user drags the pager one page on: to the left, or back to the right. */
    private void swipe(boolean left) {
        long t = SystemClock.uptimeMillis();
        // Nine events 40 ms apart make a down, seven moves and an up; to the left x goes from 300
        // to 20 (300 - 8 * 35), and to the right from 20 to 300.
        for (int step = 0; step <= 8; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 8 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 40, action, left ? 300 - step * 35 : 20 + step * 35, 100, 0));
        }
        frames(1000);
    }

    /** The publisher's pages that its adapter has made visible to the user. */
    private List<String> visiblePages() {
        // Only PageFragment instances count, and each one's text is read from the view it created.
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof PageFragment && page.getUserVisibleHint())
                .map(page -> ((TextView) page.getView()).getText().toString()).collect(Collectors.toList());
    }

    @Test
    public void inSwipeShowsTheAdPageLocksItUntilSkipAndGivesThePagesBack() throws Exception {
        FragmentStatePagerAdapter pages = pagesWithAd(3, "84261", 1);
        assertEquals(List.of("onWillLoad", "onLoaded"), take());
        assertEquals(List.of("Page 0"), visiblePages());
        // Three publisher pages plus the ad page.
        assertEquals(4, pager.getAdapter().getCount());

        swipe(true);
        assertEquals(List.of("onResume", "onStart"), take());
        assertEquals(List.of(), visiblePages());
        // The ad page is locked, so this swipe leaves the pager at item 1.
        swipe(true);
        assertEquals(1, pager.getCurrentItem());
        advance(3000);
        assertEquals(List.of("onSkipEnabled"), take());
        // After skip is enabled, the swipe leaves the ad, which pauses, and the publisher's page 1
        // is shown.
        swipe(true);
        assertEquals(List.of("onPause"), take());
        assertEquals(List.of("Page 1"), visiblePages());
        swipe(false);
        assertEquals(List.of("onResume", "onSkipEnabled"), take());

        frames(8000);
        // Once the video ends the ad collapses and its page goes away, so current item 1 shows the
        // publisher's Page 1 again.
        assertEquals(List.of("onWillStop", "onStop", "onWillCollapse", "onCollapse"), take());
        assertEquals(pages, pager.getAdapter());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(List.of("Page 1"), visiblePages());
    }

    /** The publisher's pager showing that many pages, with an ad of that placement loaded for the given position. */
    private FragmentStatePagerAdapter pagesWithAd(int count, String placement, int adPosition) throws Exception {
        // The pager's id is the container id that the adapter's fragment transactions use.
        pager = new TeadsLockableViewPager(activity);
        pager.setId(View.generateViewId());
        FragmentStatePagerAdapter pages = new FragmentStatePagerAdapter(activity.getSupportFragmentManager()) {
            @Override public int getCount() { return count; }

            @Override
            public Fragment getItem(int position) {
                Fragment page = new PageFragment();
                Bundle args = new Bundle();
                args.putInt("page", position);
                page.setArguments(args);
                return page;
            }
        };
        pager.setAdapter(pages);
        activity.setContentView(pager);
        TeadsConfiguration configuration = new TeadsConfiguration();
        configuration.adPosition = adPosition;
        loaded(new NativeVideoAd(activity, pager, placement, NativeVideoAd.ContainerType.inSwipe, callback, configuration));
        advance(100);
        return pages;
    }

    @Test
    public void anAdOnTheLastPageGivesThePagesBackWhenItEnds() throws Exception {
        // With two pages, position 2 puts the ad after the last page, so two swipes reach it.
        FragmentStatePagerAdapter pages = pagesWithAd(2, "84261", 2);
        swipe(true);
        swipe(true);
        assertEquals(List.of("onWillLoad", "onLoaded", "onResume", "onStart"), take());

        frames(11000);
        assertEquals(List.of("onSkipEnabled", "onWillStop", "onStop", "onWillCollapse", "onCollapse"), take());
        assertEquals(pages, pager.getAdapter());
        assertEquals(List.of("Page 1"), visiblePages());
    }

    @Test
    public void anAdWithoutSkipGivesThePagesBackWhenItEnds() throws Exception {
        // This placement never reports onSkipEnabled, and after the ad ends the next swipe moves
        // on to item 2.
        FragmentStatePagerAdapter pages = pagesWithAd(3, "fullscreen", 1);
        swipe(true);
        assertEquals(List.of("onWillLoad", "onLoaded", "onResume", "onStart"), take());

        frames(11000);
        assertEquals(List.of("onWillStop", "onStop", "onWillCollapse", "onCollapse"), take());
        assertEquals(pages, pager.getAdapter());
        assertEquals(List.of("Page 1"), visiblePages());
        swipe(true);
        assertEquals(2, pager.getCurrentItem());
    }
}
