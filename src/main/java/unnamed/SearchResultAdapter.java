/*
 * Lists search result titles with a CursorAdapter subclass whose getView fills each row from the
 * names list, so the cursor supplies the row count through CursorAdapter.getCount but no row data.
 * newView and bindView are not used by this getView. A tap looks up the NewsItem2 at the same
 * index in AppState.searchResults and passes its fields to the NewsFragment's onResult. names, the
 * cursor count and AppState.searchResults are expected to line up by index.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class SearchResultAdapter extends CursorAdapter {

    private List<String> names;
    private NewsFragment listener;

    public SearchResultAdapter(Context context, Cursor c, NewsFragment listener, List<String> names) {
        // false turns off automatic requery on content changes.
        super(context, c, false);
        this.listener = listener;
        this.names = names;
	}

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; otherwise search_entries is inflated without a parent.
        if (convertView == null) {
            // inflate the layout
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.search_entries, null);
        }

        final View row = convertView.findViewById(R.id.row_layout_search);

        TextView title = (TextView) convertView.findViewById(R.id.full_titleSearch);
        // Throws IndexOutOfBoundsException if names has fewer entries than the cursor has rows.
        title.setText(names.get(position));

        row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // The captured position is read at tap time, so the entry now at that index is
                    // reported.
                    int realPosition = position;
                    // A click is ignored when there is no entry at its position.
                    if (AppState.searchResults.size() == 0 || realPosition >= AppState.searchResults.size()) {
                        return;
                    }
                    final NewsItem2 n = AppState.searchResults.get(realPosition);
                    //Set result
                    String url = n.getSponsored() == 1 ? n.getPromoUrl() : n.getExtUrl();
                    listener.onResult(n.getId(), n.getCategoryId(), n.getPixelUrl(), n.isDirectLink(), url, false);
                } catch (Exception e) {
                    // Any failure in the lookup or callback is printed and the tap is dropped.
                    e.printStackTrace();
                }
            }
        });
		
		return convertView;
	}
}
