/*
 * Tests how a native video ad behaves when it is placed inside a publisher's scrolling list: a
 * ListView, and a RecyclerView with either a linear layout or a 2-column grid layout. Each test
 * builds the list with one of the publisher adapters below and attaches it to the activity. It
 * then loads the ad through the shared base class, waits for onStart and advances the main looper.
 * Finally it checks the callback events taken from the shared events list, the rows' texts and
 * heights, and the cells' places. A scroll is simulated by moving the list and then calling
 * scrolled, which fires the window's scroll notice so the ad can pause or resume. The item helper
 * gives the text of any publisher position, so a test can compare what is shown with what the
 * publisher's adapter would show.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import tv.teads.sdk.adContainer.layout.AdapterNativeVideoLayout;
import tv.teads.sdk.publisher.TeadsConfiguration;

public class AdListsTest extends AdTestBase {

    /** The publisher's news: a section title, then four news, again and again. */
    private static String item(int position) {
        // Positions count only the publisher's own items and never the ad: position 0 gives
        // "Section 0", 5 gives "Section 1" and 7 gives "News 7".
        return position % 5 == 0 ? "Section " + position / 5 : "News " + position;
    }

    /** A publisher's list adapter: titles are plain texts and not clickable, news rows are boxes holding a text. */
    private static class NewsAdapter extends BaseAdapter {
        /**
         * Forty items make eight blocks, each with one title followed by four news.
         */
        @Override public int getCount() { return 40; }
        @Override public Object getItem(int position) { return item(position); }
        @Override public long getItemId(int position) { return position; }
        /**
         * Type 0 is a title and type 1 is a news box, so the list recycles each kind separately
         * and the casts of convertView in getView always hold.
         */
        @Override public int getViewTypeCount() { return 2; }
        @Override public int getItemViewType(int position) { return position % 5 == 0 ? 0 : 1; }
        @Override public boolean areAllItemsEnabled() { return false; }
        /**
         * Titles are disabled, so the ListView does not report clicks on them.
         */
        @Override public boolean isEnabled(int position) { return getItemViewType(position) == 1; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView text;
            if (getItemViewType(position) == 0) {
                // A recycled title view can be reused as it is, because type 0 views are always
                // plain TextViews.
                text = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
                convertView = text;
            } else {
                if (convertView == null) {
                    // A new news box gets its TextView as child 0, which the line below reads back
                    // when the box is reused.
                    convertView = new LinearLayout(parent.getContext());
                    ((ViewGroup) convertView).addView(new TextView(parent.getContext()));
                }
                text = (TextView) ((LinearLayout) convertView).getChildAt(0);
            }
            text.setText(item(position));
            // -1 is match-parent, so every publisher row fills the width and is exactly 100 pixels
            // high, which keeps row positions predictable in the assertions.
            convertView.setLayoutParams(new AbsListView.LayoutParams(-1, 100));
            return convertView;
        }
    }

    private static String text(View row) {
        // Reads the text from either row shape: a bare TextView, as for titles or simple list
        // items, or a box whose first child is the TextView.
        return ((TextView) (row instanceof TextView ? row : ((ViewGroup) row).getChildAt(0))).getText().toString();
    }

    /** The publisher puts an ad into its list at that position. */
    private void load(ViewGroup list, NativeVideoAd.ContainerType type, int adPosition) throws Exception {
        TeadsConfiguration configuration = new TeadsConfiguration();
        // The ad takes this list position and pushes the publisher's items down by one; with 2,
        // publisher item 2 ends up at list position 3.
        configuration.adPosition = adPosition;
        loaded(new NativeVideoAd(activity, list, "84261", type, callback, configuration));
    }

    private static View row(ListView list, int position) {
        // getChildAt indexes only the children currently on screen, so the first visible position
        // is subtracted from the list position; the result is null when the row is off screen.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The user taps the list's row at that position. */
    private void tap(ListView list, int position) {
        View row = row(list, position);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up are sent at the same time and place, 10 pixels into the row, so the list
            // sees a tap rather than a drag.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, row.getTop() + 10, 0));
        }
        // The 500 ms advance lets the list's delayed press and click handling run on the main
        // looper.
        advance(500);
    }

    @Test
    public void inReadInAListViewOpensBetweenThePublishersRowsPlaysAndCloses() throws Exception {
        ListView list = new ListView(activity);
        list.setAdapter(new NewsAdapter());
        List<Object> clicked = new ArrayList<>();
        list.setOnItemClickListener((parent, view, position, id) -> clicked.add(parent.getItemAtPosition(position)));
        activity.setContentView(list);
        load(list, NativeVideoAd.ContainerType.inRead, 2);
        // The ad expands only after onStart, and the extra 400 ms lets the expansion finish so
        // that onExpand is logged.
        await(() -> events.contains("onStart"));
        advance(400);
        assertEquals(List.of("onWillLoad", "onResume", "onLoaded", "onStart", "onWillExpand", "onExpand"), take());
        // The ad holds list position 2, and once open it is 180 pixels high.
        assertEquals(180, ((AdapterNativeVideoLayout) list.getChildAt(2)).getHeight());

        // Jumping to position 20 moves the ad off screen, which reports onPause after the scroll.
        list.setSelection(20);
        scrolled(list);
        assertEquals(List.of("onPause"), take());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each visible row shows the publisher item one behind its list position, because the
            // ad sits above it: list position 20 shows item 19, "News 19".
            assertEquals(item(list.getFirstVisiblePosition() + i - 1), text(list.getChildAt(i)));
        }
        // List position 21 shows item 20, "Section 4", which is disabled, so only the tap on 22
        // reaches the listener; getItemAtPosition then returns "News 21", which shows that click
        // positions are mapped past the ad.
        tap(list, 21);
        tap(list, 22);
        assertEquals(List.of("News 21"), clicked);

        list.setSelection(0);
        scrolled(list);
        assertEquals(List.of("onResume"), take());
        assertEquals("News 2", text(row(list, 3)));
        // 10000 ms matches the 10-second media length registered in the base class, so playback
        // runs to its end and the ad collapses.
        advance(10000);
        assertEquals(List.of("onSkipEnabled", "onWillStop", "onStop", "onWillCollapse", "onCollapse"), take());
        // Once collapsed, the ad row stays in the list with a height of 1 pixel.
        assertEquals(1, row(list, 2).getHeight());
    }

    @Test
    public void anAdLoadedAfterADestroyPausesWhenTheScreenGoesOff() throws Exception {
        ListView list = new ListView(activity);
        list.setAdapter(new NewsAdapter());
        activity.setContentView(list);
        TeadsConfiguration configuration = new TeadsConfiguration();
        configuration.adPosition = 2;
        NativeVideoAd ad = new NativeVideoAd(activity, list, "84261", NativeVideoAd.ContainerType.inRead, callback, configuration);
        // The ad is destroyed 100 ms after it is created and then loaded anyway; the test checks
        // that it still pauses on screen-off.
        advance(100);
        ad.destroy();
        loaded(ad);
        await(() -> events.contains("onStart"));
        advance(400);
        // Clears the start-up events so that only what the broadcast causes is checked.
        take();
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        advance(20);
        assertEquals(List.of("onPause"), take());
    }

    /** A publisher's RecyclerView adapter of news rows. */
    private static class NewsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Forty plain news rows, each 100 pixels high.
         */
        @Override public int getItemCount() { return 40; }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            text.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(text) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(item(position));
        }
    }

    private static String text(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // callers ask only for rows on screen; positions here include the ad's.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void inReadInARecyclerViewOpensBetweenThePublishersRowsPlaysAndCloses() throws Exception {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new NewsRecyclerAdapter());
        activity.setContentView(list);
        load(list, NativeVideoAd.ContainerType.inRead, 2);
        await(() -> events.contains("onStart"));
        advance(400);
        assertEquals(List.of("onWillLoad", "onResume", "onLoaded", "onStart", "onWillExpand", "onExpand"), take());
        assertEquals(180, list.findViewHolderForAdapterPosition(2).itemView.getHeight());
        // Publisher item 1 keeps adapter position 1, and item 2 moves to 3 because the ad takes 2.
        assertEquals(List.of("News 1", "News 2"), List.of(text(list, 1), text(list, 3)));

        // 2000 pixels is twenty 100-pixel rows, which is enough to take the ad off screen;
        // scrolling back the same amount brings it back.
        list.scrollBy(0, 2000);
        scrolled(list);
        assertEquals(List.of("onPause"), take());
        list.scrollBy(0, -2000);
        scrolled(list);
        assertEquals(List.of("onResume"), take());
        advance(10000);
        assertEquals(List.of("onSkipEnabled", "onWillStop", "onStop", "onWillCollapse", "onCollapse"), take());
        assertEquals(1, list.findViewHolderForAdapterPosition(2).itemView.getHeight());
    }

    @Test
    public void aWrappedRecyclerAdapterIsToldOfItsOwnRowsOnly() throws Exception {
        List<String> attached = new ArrayList<>();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new NewsRecyclerAdapter() {
            // The publisher's adapter keeps the texts of the rows it is told are attached, adding
            // each on attach and removing it on detach.
            @Override public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) { attached.add(((TextView) holder.itemView).getText().toString()); }
            @Override public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) { attached.remove(((TextView) holder.itemView).getText().toString()); }
        });
        activity.setContentView(list);
        // The ad is only created here, not loaded.
        new NativeVideoAd(activity, list, "84261", NativeVideoAd.ContainerType.inRead, callback);
        advance(100);
        list.scrollBy(0, 1500);
        advance(100);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        // The texts on screen must equal the publisher's attached list in the same order, so
        // attach and detach calls reach the publisher's adapter only for its own rows.
        assertEquals(shown, attached);
    }

    @Test
    public void refreshDataShowsThePublishersChangedRows() throws Exception {
        // Both lists read this one list, so a single change must show in each of them after
        // refreshData.
        List<String> news = new ArrayList<>(List.of("News 0", "News 1"));
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, news));
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(new NewsRecyclerAdapter() {
            @Override public int getItemCount() { return news.size(); }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { ((TextView) holder.itemView).setText(news.get(position)); }
        });
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(list, -1, 300);
        screen.addView(recycler, -1, 300);
        activity.setContentView(screen);
        new NativeVideoAd(activity, list, "84261", NativeVideoAd.ContainerType.inRead, callback);
        new NativeVideoAd(activity, recycler, "84261", NativeVideoAd.ContainerType.inRead, callback);
        advance(100);

        // The data changes without either adapter being notified, so only refreshData can make the
        // lists rebind.
        news.set(0, "News 0, updated");
        ((AdAdapterContract) list.getAdapter()).refreshData();
        ((AdAdapterContract) recycler.getAdapter()).refreshData();
        advance(100);
        // Both lists show the updated first news one row down from the top, at index 1.
        assertEquals(List.of("News 0, updated", "News 0, updated"), List.of(text(list.getChildAt(1)), text(recycler, 1)));
    }

    /** A publisher's grid adapter that is already made for the ad: news cells. */
    private static class NewsGridAdapter extends RecyclerAdapter<RecyclerView.ViewHolder> {
        /**
         * Supplies the content-side counts, ids, types and views that RecyclerAdapter asks for;
         * the attach and detach hooks do nothing.
         */
        @Override public int getContentItemCount() { return 40; }
        @Override public long getContentItemId(int position) { return position; }
        @Override public int getContentItemViewType(int position) { return 0; }
        @Override public void onItemViewAttached(RecyclerView.ViewHolder holder) {}
        @Override public void onItemViewDetached(RecyclerView.ViewHolder holder) {}
        @Override public void refreshData() { notifyDataSetChanged(); }
        @Override public void invalidateData() {}

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // Reuses the 100-pixel TextView holders of NewsRecyclerAdapter.
            return new NewsRecyclerAdapter().onCreateViewHolder(parent, viewType);
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(item(position));
        }
    }

    /** A 2-column grid of the adapter's news, with the ad playing in it. */
    private RecyclerView playingInAGrid(RecyclerView.Adapter adapter, NativeVideoAd.ContainerType type, int adPosition) throws Exception {
        // Returns the grid once the ad has started and has had 400 ms to expand.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        list.setAdapter(adapter);
        activity.setContentView(list);
        load(list, type, adPosition);
        await(() -> events.contains("onStart"));
        advance(400);
        return list;
    }

    @Test
    public void inBoardInAGridIsItsFirstRowAcrossAllColumns() throws Exception {
        // Although adPosition is 5, the assertions below find the ad at adapter position 0 and the
        // publisher's first item at 1.
        RecyclerView list = playingInAGrid(new NewsGridAdapter(), NativeVideoAd.ContainerType.inBoard, 5);
        assertEquals(List.of("onWillLoad", "onResume", "onLoaded", "onStart", "onWillExpand", "onExpand"), take());
        View ad = list.findViewHolderForAdapterPosition(0).itemView;
        // At 320 pixels wide, the ad spans both 160-pixel columns of the grid.
        assertEquals(List.of(320, 180), List.of(ad.getWidth(), ad.getHeight()));
        assertEquals("Section 0", text(list, 1));

        // Laid out again from the bottom up, the news keep their columns.
        list.scrollBy(0, 1500);
        scrolled(list);
        list.scrollBy(0, -1400);
        scrolled(list);
        // Only onPause is reported: the ad paused during the scroll and has not resumed.
        assertEquals(List.of("onPause"), take());
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        View second = list.findViewHolderForAdapterPosition(2).itemView;
        // Items 1 and 2 must share a row, with left edges at 0 and 160 and the same top.
        assertEquals(List.of(0, 160, first.getTop()), List.of(first.getLeft(), second.getLeft(), second.getTop()));
    }

    @Test
    public void anAdRowInsideAGridRowKeepsTheCellsAroundItInPlace() throws Exception {
        RecyclerView list = playingInAGrid(new NewsRecyclerAdapter(), NativeVideoAd.ContainerType.inRead, 3);

        // Laid out again from the bottom up, the cell before the ad ends its row and the cells after it start the next.
        list.scrollBy(0, 1500);
        scrolled(list);
        list.scrollBy(0, -1500);
        scrolled(list);
        List<Integer> places = new ArrayList<>();
        for (int position : new int[]{2, 3, 4, 5}) {
            View cell = list.findViewHolderForAdapterPosition(position).itemView;
            places.addAll(List.of(cell.getLeft(), cell.getTop()));
        }
        // Item 2 ends its row alone at (0, 100); the ad, at position 3, takes the full row at top
        // 200; 200 plus the ad's 180 gives 380, where items 4 and 5 sit side by side at x 0 and
        // 160.
        assertEquals(List.of(0, 100, 0, 200, 0, 380, 160, 380), places);
    }
}
