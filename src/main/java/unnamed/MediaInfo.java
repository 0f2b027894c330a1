/*
 * Holds one media file's URL, size and bitrate in public fields; getUri parses the URL, and the
 * string constructor ignores a null URL.
 */
package unnamed;

import android.net.Uri;

public class MediaInfo{

	public MediaInfo(){

	}
	
	public MediaInfo( String url ){
		if( null != url ){
			this.url = url;
		}
	}
	
	public Uri getUri(){
		return Uri.parse( this.url );
	}
	
	public int getBitrate(){
		return this.bitrate;
	}
	
	public int getHeight(){
		return this.height;
	}
	
	public int bitrate;
	public int width;
	public int height;
	public String url;
	public String name;
};
