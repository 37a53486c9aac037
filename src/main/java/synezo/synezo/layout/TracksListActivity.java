/*
 * Builds a snapshot of the running service's queue once, in onCreate, and shows it with
 * MainActivity's adapter. A tap sends only the position, with no track list, so the service keeps
 * its queue and plays that entry.
 */
package synezo.synezo.layout;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import synezo.synezo.R;
import synezo.synezo.base.MainActivity;
import synezo.synezo.model.MediaTrack;
import synezo.synezo.player_music.MyPlayerService;
import synezo.synezo.player_music.QueueItem;

/**
 * The player's queue. Choosing a track plays it; with nothing queued it shows the choose-songs text.
 */
public class TracksListActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tracks);
		List<MediaTrack> tracks = new ArrayList<>();
		// Null when no service is running; the list then stays empty and the layout's empty view
		// shows.
		MyPlayerService service = MyPlayerService.getInstance(this);
		if (service != null) {
			for (QueueItem item : service.getState().getQueue()) {
				tracks.add(item.getTrack());
			}
		}
		// Later queue changes do not appear until the activity is created again.
		setListAdapter(MainActivity.tracksAdapter(this, tracks));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		MyPlayerService.play(this, null, position);
	}
}
