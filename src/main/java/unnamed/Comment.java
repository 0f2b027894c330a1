package unnamed;

/**
 * Holder for one comment. The date is kept as a raw long, and the class does no conversion or
 * checks on any field.
 */
public class Comment {
	
	int id;
	long date;
	String title;
	String body;
	String author;
	String url;
	
	public String getTitle() {
		return title;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @param date the date to set
	 */
	public void setDate(long date) {
		this.date = date;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBody() {
		return body;
	}
	/**
	 * @param body the body to set
	 */
	public void setBody(String body) {
		this.body = body;
	}
	public long getDate() {
		return date;
	}
	/**
	 * @param autore the autore to set
	 */
	public void setAuthor(String autore) {
		this.author = autore;
	}
	public String getAuthor() {
		return author;
	}
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrl() {
		return url;
	}
	
	
}
