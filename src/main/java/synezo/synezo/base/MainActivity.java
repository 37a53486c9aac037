/*
 * Lists the device's music from MediaStore, sorted by title. It loads at once if read permission
 * is already held; otherwise it asks for it and loads from the permission callback. A tap sends
 * the whole list and the tapped position to MyPlayerService, so the service's queue becomes this
 * list. tracksAdapter is static so the queue screen can show tracks the same way.
 */
package synezo.synezo.base;

import android.Manifest;
import android.app.ListActivity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import synezo.synezo.model.MediaTrack;
import synezo.synezo.player_music.MyPlayerService;

/**
 * The launcher screen: the songs on the device. Choosing one plays the list from that song.
 */
public class MainActivity extends ListActivity {

	/**
	 * The adapter's backing list: loadTracks appends to this same instance and then notifies the
	 * adapter, so it must never be replaced.
	 */
	private final ArrayList<MediaTrack> tracks = new ArrayList<>();

	private ArrayAdapter<MediaTrack> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is set before any loading, so a denied permission leaves an empty list
		// rather than no adapter.
		adapter = tracksAdapter(this, tracks);
		setListAdapter(adapter);
		if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			loadTracks();
		} else {
			// The result arrives in onRequestPermissionsResult, which ignores the request code and
			// reads only the first grant.
			requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults, as from a cancelled request, leaves the list empty.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadTracks();
		}
	}

	private void loadTracks() {
		String[] columns = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID };
		// Columns are read by index in the order of this array: 0 id, 1 title, 2 artist, 3 album
		// id, which become MediaTrack's id, title, subtitle and coverId. Only rows with IS_MUSIC
		// nonzero are kept.
		try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
				MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
			// A null cursor skips the loop, so the list stays empty.
			while (cursor != null && cursor.moveToNext()) {
				tracks.add(new MediaTrack(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3)));
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		MyPlayerService.play(this, tracks, position);
	}

	/** Shows each track as its title over its artist. */
	public static ArrayAdapter<MediaTrack> tracksAdapter(Context context, List<MediaTrack> tracks) {
		return new ArrayAdapter<MediaTrack>(context, android.R.layout.simple_list_item_2, android.R.id.text1, tracks) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView inflates simple_list_item_2 and fills text1 from the item's
				// toString, so both lines are then overwritten with the title and the artist.
				View view = super.getView(position, convertView, parent);
				((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getTitle());
				((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getSubtitle());
				return view;
			}
		};
	}
}
