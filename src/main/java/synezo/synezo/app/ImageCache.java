package synezo.synezo.app;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Album covers from the device's album art, each loaded once and kept in memory.
 */
public class ImageCache {

	private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

	private final Context context;

	private final Map<String, Bitmap> bitmaps = new HashMap<>();

	ImageCache(Context context) {
		this.context = context;
	}

	/**
	 * Gives the cover of album coverId, or null when it has none. The key holds the
	 * album id, so two albums of one artist never share a cover.
	 */
	public Bitmap getBitmap(String name, long coverId) {
		String key = name + "/" + coverId;
		if (!bitmaps.containsKey(key)) {
			Bitmap bitmap = null;
			try (InputStream in = context.getContentResolver().openInputStream(ContentUris.withAppendedId(ALBUM_ART_URI, coverId))) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				// no album art for this album
			}
			bitmaps.put(key, bitmap);
		}
		return bitmaps.get(key);
	}
}
