/*
 * Stores and reads the images attached to a news item in the gallery table, keyed by the news id
 * in idNewsGallery. Reads run on the caller's thread. save and deleteByNews each start a worker
 * thread and join it at once, so the caller still waits for the write. Every operation opens and
 * closes its own DatabaseHelperWrapper.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class GalleryImage {

	int id;
	String url;
	String thumbnailUrl;
	String description;
	
	int newsId;
	
	/**
	 * galleryWithIdColumns includes the row id, so it is read too. No matching row gives an empty
	 * list.
	 */
	public static ArrayList<GalleryImage> loadByNews(Context context, int newsId) {
		ArrayList<GalleryImage> images = new ArrayList<GalleryImage>();
		
		DatabaseHelperWrapper dbHelper = new DatabaseHelperWrapper(context);
		dbHelper.open();
		
		Cursor c = dbHelper.query("gallery",
								  NewsDatabaseColumns.galleryWithIdColumns,
								  "idNewsGallery=" + String.valueOf(newsId),
								  null,
								  null,
								  null,
								  null,
								  null);
		if(c.moveToFirst()) {
			do {
				GalleryImage img = new GalleryImage();
				img.setId(c.getInt(c.getColumnIndex("idGallery")));
				img.setUrl(c.getString(c.getColumnIndex("urlGallery")));
				img.setThumbnailUrl(c.getString(c.getColumnIndex("url_thumbnailGallery")));
				img.setDescription(c.getString(c.getColumnIndex("descrizioneGallery")));
				img.setNewsId(c.getInt(c.getColumnIndex("idNewsGallery")));
				
				images.add(img);
			} while(c.moveToNext());
		}
		c.close();
		
		dbHelper.close();
		
		return images;
	}
	
	public static void save(final Context context, final String url, final String thumbnailUrl, final String descrizione, final int newsId) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				DatabaseHelperWrapper dbHelper = new DatabaseHelperWrapper(context);
				dbHelper.open();
				
				// galleryColumns leaves out the id, which the AUTOINCREMENT on idGallery assigns.
				// The four values must follow that column order, with the news id passed as text.
				dbHelper.insert("gallery",
								NewsDatabaseColumns.galleryColumns,
								new String[] { 
									url,
									thumbnailUrl,
									descrizione,
									String.valueOf(newsId)
								});
				
				dbHelper.close();
			}
		});
		t.start();
		
		// If the join is interrupted the trace is printed and the method may return before the
		// insert is done.
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes every image of one news item. A news id with no images deletes nothing.
	 */
	public static void deleteByNews(final Context context, final int newsId) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				DatabaseHelperWrapper dbHelper = new DatabaseHelperWrapper(context);
				dbHelper.open();
				
				dbHelper.delete("gallery", "idNewsGallery=" + String.valueOf(newsId));
				
				dbHelper.close();
			}
		});
		t.start();
		
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @return the descrizione
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * @return the url_thumbanil
	 */
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	
	/**
	 * @param descrizione the descrizione to set
	 */
	public void setDescription(String descrizione) {
		this.description = descrizione;
	}

	
	/**
	 * @param newsId the newsId to set
	 */
	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}

	/**
	 * @return the newsId
	 */
	public int getNewsId() {
		return newsId;
	}

	/**
	 * @param url_thumbanil the url_thumbanil to set
	 */
	public void setThumbnailUrl(String url_thumbanil) {
		this.thumbnailUrl = url_thumbanil;
	}
	
	public String getUrl() {
		return url;
	}
	
}
