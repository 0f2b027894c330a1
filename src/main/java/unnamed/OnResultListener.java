package unnamed;

/**
 * Opens a news item: its id and category, the pixel URL to hit, and the URL to open when
 * directLink is set. The last flag carries no meaning for the news screen.
 */
public interface OnResultListener	{
	public void onResult(int id, int categoryId, String pixelUrl, boolean directLink, String url, boolean errorPolicy);
}
