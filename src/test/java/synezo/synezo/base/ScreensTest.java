/*
 * Robolectric tests of the two song lists. Before each test, a stub provider answers MediaStore's
 * authority with two inserted songs, each also registered with the shadowed MediaPlayer. choose
 * clicks a row, takes the service Intent the click started, and runs it on one service built on
 * first use. That same service serves later choices and is destroyed after the test.
 */
package synezo.synezo.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import synezo.synezo.layout.TracksListActivity;
import synezo.synezo.player_music.MyPlayerService;
import synezo.synezo.player_music.PlayerState;
import synezo.synezo.stubs.MediaLibraryStub;

/** Choosing songs on MainActivity and in the play queue, TracksListActivity. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<MyPlayerService> controller;

	@Before
	public void addSongs() {
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		// MediaStore uris use the "media" authority, so registering the stub under it makes
		// MainActivity's query and these inserts reach the stub.
		Robolectric.buildContentProvider(MediaLibraryStub.class).create(info);
		for (String title : new String[] { "Alpha", "Beta" }) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Audio.Media.TITLE, title);
			values.put(MediaStore.Audio.Media.ARTIST, "by " + title);
			Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
			// Registers each song's uri with a 1000 ms duration so the shadowed player knows the
			// source and can prepare it.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
	}

	@After
	public void stopService() {
		if (controller != null) {
			// destroy runs onDestroy, which releases the player and clears the static instance, so
			// the next test starts with no running service.
			controller.destroy();
		}
	}

	/** The title of row position in list. */
	private static String title(ListView list, int position) {
		// A null convertView makes the adapter inflate a new row and bind it through
		// tracksAdapter's getView.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
	}

	/** Chooses row position in list and runs the service that it starts. */
	private PlayerState choose(ListView list, int position) {
		shadowOf(list).performItemClick(position);
		// The click reaches onListItemClick, which calls startService; Robolectric only records
		// that Intent, so the test must run the service itself.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(MyPlayerService.ACTION_PLAY, intent.getAction());
		// Built only once, so a second choice reaches the same service and queue, as it would with
		// the app's one running service.
		if (controller == null) {
			controller = Robolectric.buildService(MyPlayerService.class, intent).create();
		}
		controller.get().onStartCommand(intent, 0, 1);
		return controller.get().getState();
	}

	@Test
	public void mainActivityListsSongsAndPlaysTheChosenOne() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		ListView list = Robolectric.setupActivity(MainActivity.class).getListView();
		// Both inserted songs are listed, and the title order puts Alpha first.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Alpha", title(list, 0));

		// Row 1 sends both tracks with position 1, so the queue holds two and Beta is current.
		PlayerState state = choose(list, 1);
		assertEquals("Beta", state.getCurrentItem().getTrack().getTitle());
		assertTrue(state.isPlaying());
		assertEquals(2, state.getQueue().size());
	}

	@Test
	public void mainActivityAsksForPermissionFirst() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Without the grant, onCreate requests the permission and loads nothing.
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(0, activity.getListView().getAdapter().getCount());

		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// The callback is invoked by hand with a granted result, which runs loadTracks.
		activity.onRequestPermissionsResult(1, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(2, activity.getListView().getAdapter().getCount());
	}

	@Test
	public void tracksListShowsTheQueueAndPlaysTheChosenOne() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// The queue must be filled before TracksListActivity is created, because it reads the
		// queue only in onCreate.
		PlayerState state = choose(Robolectric.setupActivity(MainActivity.class).getListView(), 0);
		ListView list = Robolectric.setupActivity(TracksListActivity.class).getListView();
		assertEquals("Beta", title(list, 1));

		// This click sends no track list, so the service keeps the queue from the first choice and
		// plays its entry 1.
		choose(list, 1);
		assertEquals("Beta", state.getCurrentItem().getTrack().getTitle());
		assertTrue(state.isPlaying());
	}

	@Test
	public void tracksListWithNothingQueuedPromptsToChooseSongs() {
		// No service was started, so getInstance gives null, the list is empty and the empty view
		// shows.
		ListView list = Robolectric.setupActivity(TracksListActivity.class).getListView();
		TextView empty = (TextView) list.getEmptyView();
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("Choose songs", empty.getText().toString());
	}
}
