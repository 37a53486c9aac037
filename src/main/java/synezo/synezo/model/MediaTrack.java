package synezo.synezo.model;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.Serializable;

/**
 * A song of the device's media library.
 */
public class MediaTrack implements Serializable {

	private final long id;
	private final String title;
	private final String subtitle;
	private final long coverId;

	/**
	 * @param id      the MediaStore audio id
	 * @param coverId the album id
	 */
	public MediaTrack(long id, String title, String subtitle, long coverId) {
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.coverId = coverId;
	}

	public String getTitle() {
		return title;
	}

	/** The artist. */
	public String getSubtitle() {
		return subtitle;
	}

	public long getCoverId() {
		return coverId;
	}

	/** The content Uri that the player plays. */
	public Uri getUri() {
		return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
	}
}
