package unnamed;

/**
 * Holder for one comment. The date is kept as a raw long, and the class does no conversion or
 * checks on any field.
 */
public class Comment {
	
	int id;
	long date;
	String avatarUrl;
	String surname;
	String name;
	String text;
	
	public String getAvatarUrl() {
		return avatarUrl;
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
	 * @param avatarUrl the avatarUrl to set
	 */
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public String getSurname() {
		return surname;
	}
	/**
	 * @param surname the surname to set
	 */
	public void setSurname(String surname) {
		this.surname = surname;
	}
	public long getDate() {
		return date;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}
	public String getText() {
		return text;
	}
	
	
}
