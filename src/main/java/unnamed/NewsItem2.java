/*
 * Maps rows of the "news" SQLite table to NewsItem2 objects and writes them back through a
 * DatabaseHelperWrapper, which each static method opens and closes for itself. findById,
 * getFavourites and queryNews read on the calling thread and turn each cursor row into an object
 * with fromCursor. saveNews, updateColumn, saveAll and deleteOldNews each do their work on a new
 * thread that the caller then joins, so the caller still blocks until the write ends.
 * updateFavourite writes directly on the calling thread. Value arrays and bind indices are
 * positional and rely on the column order in newsColumns.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One row of the news table plus display-only fields. offerHeading, offerButtonText, pixelUrl,
 * offerUrl, offerIconUrl, offerImageUrl, offerDescription, offerName, hasOffer and directLink are
 * never loaded or saved here, so they are empty after a reload.
 */
public class NewsItem2 implements NewsDatabaseColumns{
	int id;
	int categoryId;
	String title;
	String text;
	String imageUrl;
	String thumbnailUrl;
	int videoFlag;
	String videoUrl;
	/**
	 * Compared in deleteOldNews against Calendar.getTimeInMillis(), so stored rows are expected to
	 * hold epoch milliseconds.
	 */
	long creationDate;
	int important;
	int viewCount;
	int sponsored;
	String promoIcon, promoPrice, promoName, promoUrl;
	int hasExtUrlApp; 
	String extText, extUrl;
	int commentCount;
	/**
	 * getFavourites matches only rows where this is 1, while deleteOldNews spares any row where it
	 * is not 0.
	 */
	int favourite;
	int commentsEnabled;

	String offerHeading;
	String offerButtonText;
	String pixelUrl;
	String offerUrl;
	String offerIconUrl;
	String offerImageUrl;
	String offerDescription;
	String offerName;
	
	boolean hasOffer;
	boolean directLink;

	public static NewsItem2 findById(Context context, int id){
		NewsItem2 n=null;
		DatabaseHelperWrapper dbHelper = new DatabaseHelperWrapper(context);
		dbHelper.open();
		// The id is an int concatenated into the WHERE clause, so no quoting or escaping is
		// involved.
		Cursor cursor = dbHelper.query("news", newsColumns, "idNews="+String.valueOf(id), null, null, null, null, null);   
		// On an empty result moveToFirst returns false, and the method returns null rather than an
		// empty object.
		if(cursor.moveToFirst()){
			n = fromCursor(cursor);
		}
		cursor.close();

		dbHelper.close();
		return n;
	}

	/**
	 * Reads the cursor's current row without moving it, looking up each column by name, so the
	 * cursor must contain every column named here. Cursor.getColumnIndex returns -1 for a missing
	 * column, and the getter then fails on that index.
	 */
	private static NewsItem2 fromCursor(Cursor cursor){
		NewsItem2 n = new NewsItem2();
		n.setId(cursor.getInt(cursor.getColumnIndex("idNews")));
		n.setCategoryId(cursor.getInt(cursor.getColumnIndex("id_categoriaNews")));
		n.setTitle(cursor.getString(cursor.getColumnIndex("titoloNews")));
		n.setText(cursor.getString(cursor.getColumnIndex("testoNews")));
		n.setImageUrl(cursor.getString(cursor.getColumnIndex("url_immagineNews")));
		n.setThumbnailUrl(cursor.getString(cursor.getColumnIndex("url_thumbnailNews")));
		n.setVideoFlag(cursor.getInt(cursor.getColumnIndex("is_videoNews")));
		n.setVideoUrl(cursor.getString(cursor.getColumnIndex("url_videoNews")));
		n.setCreationDate(cursor.getLong(cursor.getColumnIndex("data_creazioneNews")));
		n.setImportant(cursor.getInt(cursor.getColumnIndex("importantNews")));
		n.setViewCount(cursor.getInt(cursor.getColumnIndex("visualizzazioniNews")));
		n.setSponsored(cursor.getInt(cursor.getColumnIndex("is_sponsoredNews")));
		n.setPromoIcon(cursor.getString(cursor.getColumnIndex("app_promo_iconNews")));
		n.setPromoPrice(cursor.getString(cursor.getColumnIndex("app_promo_priceNews")));
		n.setPromoName(cursor.getString(cursor.getColumnIndex("app_promo_nameNews")));
		n.setPromoUrl(cursor.getString(cursor.getColumnIndex("app_promo_urlNews")));
		n.setCommentCount(cursor.getInt(cursor.getColumnIndex("count_commentiNews")));
		n.setExtText(cursor.getString(cursor.getColumnIndex("ext_testo_News")));
		n.setHasExtUrlApp(cursor.getInt(cursor.getColumnIndex("hasExtUrl_appNews")));
		n.setExtUrl(cursor.getString(cursor.getColumnIndex("ext_url_News")));				
		n.setFavourite(cursor.getInt(cursor.getColumnIndex("isFavourite_News")));
		n.setCommentsEnabled(cursor.getInt(cursor.getColumnIndex("comments_enabled_News")));
		return n;
	}

	public static ArrayList<NewsItem2> getFavourites(Context context){
		ArrayList<NewsItem2> news = new ArrayList<NewsItem2>();
		DatabaseHelperWrapper dbHelper = new DatabaseHelperWrapper(context);
		dbHelper.open();
		// Rows come back newest first by data_creazioneNews; an empty table gives an empty list,
		// never null.
		Cursor cursor = dbHelper.query("news", newsColumns, "isFavourite_News=1", null, null, null, "data_creazioneNews DESC", null);
		if(cursor.moveToFirst()){
			do{
				NewsItem2 n = fromCursor(cursor);
				news.add(n);
			} while(cursor.moveToNext());
		}
		cursor.close();
		dbHelper.close();
		return news;
	}

	public static ArrayList<NewsItem2> queryNews(Context context, String query){
		ArrayList<NewsItem2> news = new ArrayList<NewsItem2>();
		DatabaseHelperWrapper dbHelper = new DatabaseHelperWrapper(context);
		dbHelper.open();
		// query is used as the raw WHERE clause exactly as given, so callers must build valid SQL
		// and quote any text themselves.
		Cursor cursor = dbHelper.query("news", newsColumns, query, null, null, null, "data_creazioneNews DESC", null);
		if(cursor.moveToFirst()){
			do{
				NewsItem2 n = fromCursor(cursor);
				news.add(n);
			} while(cursor.moveToNext());
		}
		cursor.close();
		dbHelper.close();
		return news;
	}

	public static void updateFavourite(Context context, int newsId,int fav){
		DatabaseHelperWrapper dbHelper = new DatabaseHelperWrapper(context);
		dbHelper.open();
		// fav is stored as the decimal string of any int; only 1 makes the row show up in
		// getFavourites.
		dbHelper.update("news", new String[]{"isFavourite_News"}, new String[]{String.valueOf(fav)}, "idNews="+String.valueOf(newsId));
		dbHelper.close();
	}

	public static void saveNews(Context context, int id, 
			int id_categoria, 
			String titolo, 
			String testo, 
			String url_immagine, 
			String url_thumb, 
			int is_video, 
			String url_video, 
			long data_creazione,
			int important,
			int visualizzazioni,
			int is_sponsored,
			String app_promo_icon,
			String app_promo_price,
			String app_promo_name,
			String app_promo_url,
			int has_ext_url_app,
			String ext_text,
			String ext_url,
			int count_comments,
			int comments_enabled){
		// The insert runs on a separate thread, but join below makes this call synchronous for the
		// caller.
		Thread x = new Thread(new Runnable() {
			@Override
			public void run() {		
				DatabaseHelperWrapper dbHelper = new DatabaseHelperWrapper(context);
				dbHelper.open();
				// Values are matched to newsColumns by position: ext_text and ext_url come before
				// has_ext_url_app, as in saveAll's indices 17–19. The 21st slot, the favourite
				// column, is always written as "0" rather than taken from any argument.
				dbHelper.insertOrReplace("news", newsColumns, new String[]{
						String.valueOf(id),
						String.valueOf(id_categoria),
						titolo,
						testo,
						url_immagine,
						url_thumb,
						String.valueOf(is_video),
						url_video,
						String.valueOf(data_creazione),
						String.valueOf(important),
						String.valueOf(visualizzazioni), 
						String.valueOf(is_sponsored),
						app_promo_icon,
						app_promo_price,
						app_promo_name,
						app_promo_url,
						ext_text,
						ext_url,
						String.valueOf(has_ext_url_app),
						String.valueOf(count_comments),
						String.valueOf(0),
						String.valueOf(comments_enabled)
				});
				dbHelper.close();

			}
		});

		x.start();
		try {
			// If the calling thread is interrupted, join throws, the trace is printed and the
			// method returns while the worker may still be writing.
			x.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static void updateColumn(Context context, int id, String column, String value){
		Thread t = new Thread(new Runnable(){
			@Override
			public void run() {		
				DatabaseHelperWrapper dbHelper = new DatabaseHelperWrapper(context);
				dbHelper.open();
				// column and value are passed through unchanged, and the row is picked by id
				// concatenated into the WHERE clause.
				dbHelper.update("news", new String[]{column}, new String[]{value}, "idNews="+id);
				dbHelper.close();
			}
		});
		t.start();
		try {t.join();} catch (InterruptedException e) {e.printStackTrace();}
	}

	public static void saveAll(Context context,final ArrayList<NewsItem2> toSave){
		Thread x = new Thread(new Runnable() {
			@Override
			public void run() {
				// With a null context nothing is written, yet the caller still waits on join and
				// returns normally.
				if(context!=null){
				DatabaseHelperWrapper dbHelper = new DatabaseHelperWrapper(context);
				dbHelper.open();

				SQLiteDatabase db = dbHelper.getDatabase();

				// With newsColumns {a, b, c} this builds "INSERT OR REPLACE INTO news ( a, b, c)
				// VALUES ( ?, ?, ?)". The last element of each loop closes the parenthesis instead
				// of adding a comma.
				StringBuilder sql = new StringBuilder();
				sql.append("INSERT OR REPLACE INTO ").append("news").append(" (");
				for (int i = 0; i < newsColumns.length; ++i)
					sql.append(" ").append(newsColumns[i]).append((i < newsColumns.length - 1 ? "," : ")"));

				sql.append(" VALUES (");
				for (int i = 0; i < newsColumns.length; ++i)
					sql.append(" ?").append((i < newsColumns.length - 1 ? "," : ")"));
				
				
				// All rows are written inside one transaction, so they are committed together
				// rather than one commit per row.
				db.beginTransaction();
				// The statement is compiled once and reused for every item; only the bindings
				// change per row.
				SQLiteStatement stmt =db.compileStatement(sql.toString());
				for(int i=0;i<toSave.size();i++){
					// Bind positions 1–22 assume newsColumns has 22 entries in the same order as
					// the array in saveNews.
					stmt.bindString(1, String.valueOf(toSave.get(i).getId()));
					stmt.bindString(2, String.valueOf(toSave.get(i).getCategoryId()));
					// Android's SQLiteStatement.bindString rejects null, so null strings are
					// stored as "". An item saved here therefore reloads with "" where it had
					// null.
					stmt.bindString(3, (toSave.get(i).getTitle()!=null) ? toSave.get(i).getTitle() : "");
					stmt.bindString(4, (toSave.get(i).getText()!=null) ? toSave.get(i).getText() : "");
					stmt.bindString(5, (toSave.get(i).getImageUrl()!=null) ? toSave.get(i).getImageUrl() : "");
					stmt.bindString(6, (toSave.get(i).getThumbnailUrl()!=null) ? toSave.get(i).getThumbnailUrl() : "");
					stmt.bindString(7, String.valueOf(toSave.get(i).getVideoFlag()));
					stmt.bindString(8, (toSave.get(i).getVideoUrl()!=null) ? toSave.get(i).getVideoUrl() : "");
					stmt.bindString(9, String.valueOf(toSave.get(i).getCreationDate()));
					stmt.bindString(10, String.valueOf(toSave.get(i).getImportant()));
					stmt.bindString(11, String.valueOf(toSave.get(i).getViewCount()));
					stmt.bindString(12, String.valueOf(toSave.get(i).getSponsored()));
					stmt.bindString(13, (toSave.get(i).getPromoIcon()!=null) ? toSave.get(i).getPromoIcon() : "");
					stmt.bindString(14, (toSave.get(i).getPromoPrice()!=null) ? toSave.get(i).getPromoPrice() : "");
					stmt.bindString(15, (toSave.get(i).getPromoName()!=null) ? toSave.get(i).getPromoName() : "");
					stmt.bindString(16, (toSave.get(i).getPromoUrl()!=null) ? toSave.get(i).getPromoUrl() : "");
					stmt.bindString(17, (toSave.get(i).getExtText()!=null) ? toSave.get(i).getExtText() : "");
					stmt.bindString(18, (toSave.get(i).getExtUrl()!=null) ? toSave.get(i).getExtUrl() : "");
					stmt.bindString(19, String.valueOf(toSave.get(i).getHasExtUrlApp()));
					stmt.bindString(20, String.valueOf(toSave.get(i).getCommentCount()));
					// Unlike saveNews, this keeps each item's own favourite value.
					stmt.bindString(21, String.valueOf(toSave.get(i).getFavourite()));
					stmt.bindString(22, String.valueOf(toSave.get(i).getCommentsEnabled()));
					stmt.execute();
					// Bindings are cleared after each execute so nothing from one item carries
					// into the next.
					stmt.clearBindings();
				}
				stmt.close();
				db.setTransactionSuccessful();
				db.endTransaction();
				// The database is closed directly before the wrapper's own close is called.
				db.close();

				dbHelper.close();
				}
			}
		});
		x.start();
		try {
			x.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	public static void deleteOldNews(Context context){
		Thread x = new Thread(new Runnable() {
			@Override
			public void run(){
				DatabaseHelperWrapper dbHelper = new DatabaseHelperWrapper(context);
				dbHelper.open();
				// The cutoff is now minus 10 days. For example, 1,000,000,000,000 ms gives about
				// 999,136,000,000 ms (10 × 86,400,000 ms less); Calendar handles month rollover
				// and any daylight-saving shift.
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DAY_OF_MONTH, -10);

				// favourites are never removed
				dbHelper.delete("news","data_creazioneNews<"+String.valueOf(c.getTimeInMillis())+" AND isFavourite_News=0");
				dbHelper.close();
			}
		});
		x.start();
		try {
			x.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public long getCreationDate() {
		return creationDate;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getFavourite() {
		return favourite;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setHasOffer(boolean hasOffer) {
		this.hasOffer = hasOffer;
	}

	public boolean isDirectLink() {
		return directLink;
	}

	public String getPixelUrl() {
		return pixelUrl;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setDirectLink(boolean directLink) {
		this.directLink = directLink;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOfferButtonText() {
		return offerButtonText;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getOfferDescription() {
		return offerDescription;
	}

	public void setImportant(int important) {
		this.important = important;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getOfferName() {
		return offerName;
	}

	public void setSponsored(int sponsored) {
		this.sponsored = sponsored;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getOfferIconUrl() {
		return offerIconUrl;
	}

	public void setVideoFlag(int videoFlag) {
		this.videoFlag = videoFlag;
	}

	public void setPromoIcon(String promoIcon) {
		this.promoIcon = promoIcon;
	}

	public String getOfferImageUrl() {
		return offerImageUrl;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public void setPromoName(String promoName) {
		this.promoName = promoName;
	}

	public String getOfferUrl() {
		return offerUrl;
	}

	public void setHasExtUrlApp(int hasExtUrlApp) {
		this.hasExtUrlApp = hasExtUrlApp;
	}

	public void setPromoPrice(String promoPrice) {
		this.promoPrice = promoPrice;
	}

	/**
	 * Returns only what setHasOffer last stored, since the offer fields are never read from the
	 * database.
	 */
	public boolean hasOffer() {
		return hasOffer;
	}

	public void setFavourite(int favourite) {
		this.favourite = favourite;
	}

	public void setPromoUrl(String promoUrl) {
		this.promoUrl = promoUrl;
	}

	public int getHasExtUrlApp() {
		return hasExtUrlApp;
	}

	public void setCommentsEnabled(int commentsEnabled) {
		this.commentsEnabled = commentsEnabled;
	}

	public void setExtText(String extText) {
		this.extText = extText;
	}

	public String getPromoIcon() {
		return promoIcon;
	}

	public void setExtUrl(String extUrl) {
		this.extUrl = extUrl;
	}

	public String getPromoName() {
		return promoName;
	}

	public void setOfferDescription(String offerDescription) {
		this.offerDescription = offerDescription;
	}

	public String getPromoPrice() {
		return promoPrice;
	}

	public void setOfferName(String offerName) {
		this.offerName = offerName;
	}

	public String getPromoUrl() {
		return promoUrl;
	}

	public void setOfferIconUrl(String offerIconUrl) {
		this.offerIconUrl = offerIconUrl;
	}

	public String getExtText() {
		return extText;
	}

	public void setOfferImageUrl(String offerImageUrl) {
		this.offerImageUrl = offerImageUrl;
	}

	public String getExtUrl() {
		return extUrl;
	}

	public void setOfferUrl(String offerUrl) {
		this.offerUrl = offerUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setOfferHeading(String offerHeading) {
		this.offerHeading = offerHeading;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setOfferButtonText(String offerButtonText) {
		this.offerButtonText = offerButtonText;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setPixelUrl(String pixelUrl) {
		this.pixelUrl = pixelUrl;
	}

	public int getImportant() {
		return important;
	}

	public int getSponsored() {
		return sponsored;
	}

	public int getVideoFlag() {
		return videoFlag;
	}

	public int getViewCount() {
		return viewCount;
	}

	public int getId() {
		return id;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public String getText() {
		return text;
	}

	public int getCommentsEnabled() {
		return commentsEnabled;
	}
}
