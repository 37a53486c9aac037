/*
 * Robolectric tests that place one widget of each provider, start the service on tracks known to
 * the shadowed player, then drive it by command or by tapping widget views. tap follows a view's
 * click. A started service Intent is delivered to the same service by hand and null is returned;
 * otherwise the started activity's Intent is returned. The WidgetHost shadow routes updates made
 * by ComponentName to the created widgets, so the tests can read every widget's current views.
 */
package synezo.synezo.player_music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import synezo.synezo.R;
import synezo.synezo.app.PlayerIcons;
import synezo.synezo.base.MainActivity;
import synezo.synezo.layout.TracksListActivity;
import synezo.synezo.model.MediaTrack;
import synezo.synezo.views.PlayerWidget;
import synezo.synezo.views.PlayerWidgetNew;

/** The player service driven by the widgets' buttons, and the widgets showing what it pushes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerTest.WidgetHost.class)
public class PlayerTest {

	/** The widget host's part: an update by ComponentName reaches every widget of that provider. */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		/**
		 * Updates each widget id created for that provider, so host.getViewFor shows what the
		 * service pushed by ComponentName.
		 */
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow records the created widgets and the views each was last updated with.
	 */
	private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
	private ServiceController<MyPlayerService> controller;
	private int widget;
	private int widgetNew;

	@Before
	public void placeWidgets() {
		// Both providers are placed because the service pushes every change to both.
		widget = host.createWidget(PlayerWidget.class, R.layout.widget_player);
		widgetNew = host.createWidget(PlayerWidgetNew.class, R.layout.widget_player_new);
	}

	@After
	public void stopService() {
		if (controller != null) {
			controller.destroy();
		}
	}

	/** Starts the player on tracks titled as given, from position. */
	private PlayerState play(int position, String... titles) {
		ArrayList<MediaTrack> tracks = new ArrayList<>();
		for (String title : titles) {
			// Ids and cover ids are 1-based positions, so One gets 1 and Two gets 2. Each uri gets
			// a 1000 ms duration so prepare succeeds and completion comes after 1000 ms of looper
			// time.
			MediaTrack track = new MediaTrack(tracks.size() + 1, title, "by " + title, tracks.size() + 1);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, track.getUri()), new ShadowMediaPlayer.MediaInfo(1000, 0));
			tracks.add(track);
		}
		MyPlayerService.play(app, tracks, position);
		// Takes the Intent that MyPlayerService.play recorded, creates the service and delivers it
		// once, which fills the queue and plays position.
		controller = Robolectric.buildService(MyPlayerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		return controller.get().getState();
	}

	private void command(String name) {
		// A bare action Intent is enough, since onStartCommand switches on the action alone.
		controller.get().onStartCommand(new Intent("synezo.synezo.player." + name), 0, 1);
	}

	private View view(int widgetId, int id) {
		return host.getViewFor(widgetId).findViewById(id);
	}

	private String text(int widgetId, int id) {
		return ((TextView) view(widgetId, id)).getText().toString();
	}

	private int icon(int widgetId, int id) {
		// getCreatedFromResId gives the drawable resource id the ImageView was set from,
		// comparable with the PlayerIcons fields.
		return shadowOf(((ImageView) view(widgetId, id)).getDrawable()).getCreatedFromResId();
	}

	/** Taps the button: a service command goes to the player, an activity's Intent is returned. */
	private Intent tap(int widgetId, int id) {
		// performClick returns false when the view has no click listener, as asserted for
		// widgetNew's shuffle button.
		assertTrue(view(widgetId, id).performClick());
		Intent started = shadowOf(app).getNextStartedService();
		// No started service means the click launched an activity instead.
		if (started == null) {
			return shadowOf(app).getNextStartedActivity();
		}
		assertEquals(MyPlayerService.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run a started service, so the recorded Intent is handed to the
		// service built by play.
		controller.get().onStartCommand(started, 0, 1);
		return null;
	}

	@Test
	public void withNothingPlayingWidgetsPromptToChooseSongs() {
		for (int id : new int[] { widget, widgetNew }) {
			assertEquals("Choose songs", text(id, R.id.title));
			// With no current track, the controls bar is hidden.
			assertEquals(View.GONE, view(id, R.id.playerBarControlls).getVisibility());
			assertEquals(MainActivity.class.getName(), tap(id, R.id.image).getComponent().getClassName());
		}
	}

	@Test
	public void buttonsDriveThePlayerAndWidgetsShowIt() {
		PlayerState state = play(0, "One", "Two");
		for (int id : new int[] { widget, widgetNew }) {
			assertEquals("One", text(id, R.id.title));
			assertEquals("by One", text(id, R.id.desc));
			assertEquals(View.VISIBLE, view(id, R.id.playerBarControlls).getVisibility());
			assertEquals(PlayerIcons.pause, icon(id, R.id.play));
		}
		// The test taps one widget and reads the other, showing that the service pushes each
		// change to both.
		tap(widget, R.id.next);
		assertEquals("Two", text(widgetNew, R.id.title));
		tap(widgetNew, R.id.prev);
		assertEquals("One", text(widget, R.id.title));

		// Toggling while playing pauses and keeps prepared true, so the next toggle resumes with
		// start rather than loading the track again.
		tap(widgetNew, R.id.play);
		assertFalse(state.isPlaying());
		assertEquals(PlayerIcons.play, icon(widget, R.id.play));
		tap(widget, R.id.play);
		assertTrue(state.isPlaying());

		tap(widget, R.id.shuffle);
		assertEquals(PlayerIcons.shuffleOn, icon(widgetNew, R.id.shuffle));
		tap(widget, R.id.repeat);
		// Each button flips only its own flag through PlayMode.of: shuffle on, then repeat on,
		// gives SHUFFLE_AND_REPEAT.
		assertEquals(PlayMode.SHUFFLE_AND_REPEAT, state.getPlayMode());
		assertEquals(PlayerIcons.repeatOn, icon(widgetNew, R.id.repeat));
		assertFalse(view(widgetNew, R.id.shuffle).performClick());
		tap(widget, R.id.shuffle);
		assertEquals(PlayerIcons.shuffleOff, icon(widget, R.id.shuffle));

		// stop resets the player but keeps the queue of two.
		tap(widget, R.id.stop);
		assertFalse(state.isPlaying());
		assertEquals(2, state.getQueue().size());
		assertEquals(TracksListActivity.class.getName(), tap(widgetNew, R.id.playlist).getComponent().getClassName());
	}

	@Test
	public void nextAndPrevFollowThePlayMode() {
		// From position 1 of 2, next gives 2, which is past the end with NORMAL mode, so stop runs
		// and Two stays current but not playing.
		PlayerState state = play(1, "One", "Two");
		command("next");
		assertFalse(state.isPlaying());
		assertEquals("Two", state.getCurrentItem().getTrack().getTitle());

		// Toggling while neither playing nor prepared replays position 1. With repeat on, next
		// gives (2 + 2) % 2 = 0, so One plays, and prev gives (-1 + 2) % 2 = 1, so Two plays
		// again.
		command("toggle_play");
		command("repeat");
		command("next");
		assertTrue(state.isPlaying());
		assertEquals("One", state.getCurrentItem().getTrack().getTitle());
		command("prev");
		assertEquals("Two", state.getCurrentItem().getTrack().getTitle());

		// With repeat off, prev goes from 1 to 0 and plays One; the next prev gives -1, so stop
		// runs and One stays current.
		command("repeat");
		command("prev");
		command("prev");
		assertFalse(state.isPlaying());
		assertEquals("One", state.getCurrentItem().getTrack().getTitle());

		// next plays Two, then shuffle makes next pick a random index from 0 to 1, so only playing
		// is checked.
		command("next");
		command("shuffle");
		command("next");
		assertTrue(state.isPlaying());
	}

	@Test
	public void finishedTrackGoesOnAsNext() {
		PlayerState state = play(0, "One", "Two");
		// Idling past the 1000 ms duration completes One, and onCompletion moves to Two. The
		// second idle completes Two, and next from 1 reaches 2, which is past the end, so playing
		// stops.
		ShadowLooper.idleMainLooper(1001, TimeUnit.MILLISECONDS);
		assertEquals("Two", state.getCurrentItem().getTrack().getTitle());
		assertTrue(state.isPlaying());
		ShadowLooper.idleMainLooper(1001, TimeUnit.MILLISECONDS);
		assertFalse(state.isPlaying());
	}
}
