/*
 * Holds the column-name arrays of the app's tables. The arrays are shaped for the columns argument
 * of DatabaseHelperWrapper's insert, update and query methods, whose value arrays are matched to
 * them by index. Extending BaseColumns also exposes its _ID and _COUNT constants.
 */
package unnamed;

import android.provider.BaseColumns;

public interface NewsDatabaseColumns extends BaseColumns{
	
	/**
	 * Order matters: any data array paired with these 22 names must follow the same order, index
	 * by index.
	 */
	public final static String[] newsColumns = new String[] { "idNews", "id_categoriaNews", "titoloNews", "testoNews", "url_immagineNews", "url_thumbnailNews", "is_videoNews", "url_videoNews", "data_creazioneNews", "importantNews", "visualizzazioniNews", "is_sponsoredNews", "app_promo_iconNews", "app_promo_priceNews", "app_promo_nameNews", "app_promo_urlNews", "ext_testo_News", "ext_url_News", "hasExtUrl_appNews", "count_commentiNews", "isFavourite_News", "comments_enabled_News" };

	public final static String[] categoryColumns = new String[] { "idCategoria", "nomeCategoria", "url_iconaCategoria", "coloreCategoria", "importantCategoria" };
	
	public final static String[] countryColumns = new String[] { "idPaese", "country_codePaese", "url_iconaPaese", "nomePaese" };
	
	public final static String[] userColumns = new String[] { "idUtente", "nomeUtente", "cognomeUtente", "emailUtente", "passwordUtente", "immagineUtente" };
	
	public final static String[] viewedNewsColumns = new String[] { "idNewsVista", "vistaNewsVista" };
	
	public final static String[] galleryColumns = new String[] { "urlGallery", "url_thumbnailGallery", "descrizioneGallery", "idNewsGallery" };
	
	/**
	 * Same as galleryColumns with idGallery in front, so each later name sits one index further
	 * along; for example, urlGallery is index 0 there and index 1 here.
	 */
	public final static String[] galleryWithIdColumns = new String[] { "idGallery", "urlGallery", "url_thumbnailGallery", "descrizioneGallery", "idNewsGallery" };
	
}
