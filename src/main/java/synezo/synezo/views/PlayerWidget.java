/*
 * A home-screen widget provider that draws the current track and the player controls into
 * RemoteViews, and wires each control to an action on MyPlayerService or to an activity. onUpdate
 * reads the current item and state from the service and passes them to the static
 * updateWidgetViews. Because updateWidgetViews is public and static, it can also be called
 * directly with a new track and state. A static flag gates all rendering: onEnabled and onUpdate
 * set it and onDisabled clears it. The flag lives only in process memory, so after a process
 * restart it is false until the next onUpdate or onEnabled.
 */
package synezo.synezo.views;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import synezo.synezo.R;
import synezo.synezo.app.MyApp;
import synezo.synezo.app.PlayerIcons;
import synezo.synezo.base.MainActivity;
import synezo.synezo.model.MediaTrack;
import synezo.synezo.layout.TracksListActivity;
import synezo.synezo.player_music.MyPlayerService;
import synezo.synezo.player_music.PlayerState;
import synezo.synezo.player_music.QueueItem;

public class PlayerWidget extends AppWidgetProvider {

	/**
	 * Shared by every caller in the process; while false, updateWidgetViews builds nothing and
	 * pushes nothing.
	 */
	private static boolean widgetEnabled = false;

	public static void updateWidgetViews(Context context, AppWidgetManager appWidgetManager, MediaTrack track, PlayerState state) {
		if (widgetEnabled) {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_player);
			// Icons are given defaults first (play, shuffle off, repeat off) so the widget is
			// complete when state is null; the state block further down overwrites them.
			views.setImageViewResource(R.id.play, PlayerIcons.play);
			views.setImageViewResource(R.id.next, PlayerIcons.next);
			views.setImageViewResource(R.id.prev, PlayerIcons.prev);
			views.setImageViewResource(R.id.playlist, PlayerIcons.playlist);
			views.setImageViewResource(R.id.stop, PlayerIcons.stop);
			views.setImageViewResource(R.id.shuffle, PlayerIcons.shuffleOff);
			views.setImageViewResource(R.id.repeat, PlayerIcons.repeatOff);

			// With a track, the controls bar is shown and the cover is fetched from the app's
			// image cache, keyed by the track's subtitle and cover id.
			if (track != null) {
				views.setViewVisibility(R.id.playerBarControlls, View.VISIBLE);
				views.setViewVisibility(R.id.title, View.VISIBLE);
				views.setTextViewText(R.id.title, track.getTitle());
				views.setTextViewText(R.id.desc, track.getSubtitle());
				views.setImageViewBitmap(R.id.image, MyApp.getInstance().getImageCache().getBitmap(track.getSubtitle(), track.getCoverId()));
			} else {
				// Without a track, the controls bar is hidden and the title shows the choose_songs
				// prompt instead.
				views.setViewVisibility(R.id.title, View.VISIBLE);
				views.setViewVisibility(R.id.playerBarControlls, View.GONE);
				views.setTextViewText(R.id.title, context.getText(R.string.choose_songs));
			}

			// Tapping the cover opens MainActivity the same way the launcher icon would.
			Intent launchIntent = new Intent(context, MainActivity.class);
			launchIntent.setAction(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			PendingIntent launchPendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
			views.setOnClickPendingIntent(R.id.image, launchPendingIntent);

			// Every control button uses request code 0. The PendingIntents still stay separate
			// because each intent carries a different action string, and action is part of how
			// PendingIntents are matched.
			Intent configIntentShuffle = new Intent(context, MyPlayerService.class);
			configIntentShuffle.setAction("synezo.synezo.player.shuffle");
			views.setOnClickPendingIntent(R.id.shuffle, PendingIntent.getService(context, 0, configIntentShuffle, 0));

			Intent configIntentRepeat = new Intent(context, MyPlayerService.class);
			configIntentRepeat.setAction("synezo.synezo.player.repeat");
			views.setOnClickPendingIntent(R.id.repeat, PendingIntent.getService(context, 0, configIntentRepeat, 0));

			Intent configIntentStop = new Intent(context, MyPlayerService.class);
			configIntentStop.setAction("synezo.synezo.player.stop");
			views.setOnClickPendingIntent(R.id.stop, PendingIntent.getService(context, 0, configIntentStop, 0));

			Intent configIntentPrev = new Intent(context, MyPlayerService.class);
			configIntentPrev.setAction("synezo.synezo.player.prev");
			views.setOnClickPendingIntent(R.id.prev, PendingIntent.getService(context, 0, configIntentPrev, 0));

			Intent configIntentNext = new Intent(context, MyPlayerService.class);
			configIntentNext.setAction("synezo.synezo.player.next");
			views.setOnClickPendingIntent(R.id.next, PendingIntent.getService(context, 0, configIntentNext, 0));

			Intent configIntentPlay = new Intent(context, MyPlayerService.class);
			configIntentPlay.setAction("synezo.synezo.player.toggle_play");
			views.setOnClickPendingIntent(R.id.play, PendingIntent.getService(context, 0, configIntentPlay, 0));

			// The playlist button opens TracksListActivity directly rather than going through the
			// service.
			Intent configIntentPlaylist = new Intent(context, TracksListActivity.class);
			PendingIntent pendingIntentPlaylist = PendingIntent.getActivity(context, 0, configIntentPlaylist, PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(R.id.playlist, pendingIntentPlaylist);

			// A null state means the service was not available, so the default icons set above
			// stay as they are.
			if (state != null) {
				views.setImageViewResource(R.id.play, state.isPlaying() ? PlayerIcons.pause : PlayerIcons.play);
				// Each play mode sets the two toggle icons independently; for example,
				// SHUFFLE_AND_REPEAT turns both on and NORMAL turns both off.
				switch (state.getPlayMode()) {
				case NORMAL:
					views.setImageViewResource(R.id.shuffle, PlayerIcons.shuffleOff);
					views.setImageViewResource(R.id.repeat, PlayerIcons.repeatOff);
					break;
				case REPEAT:
					views.setImageViewResource(R.id.shuffle, PlayerIcons.shuffleOff);
					views.setImageViewResource(R.id.repeat, PlayerIcons.repeatOn);
					break;
				case SHUFFLE:
					views.setImageViewResource(R.id.shuffle, PlayerIcons.shuffleOn);
					views.setImageViewResource(R.id.repeat, PlayerIcons.repeatOff);
					break;
				case SHUFFLE_AND_REPEAT:
					views.setImageViewResource(R.id.shuffle, PlayerIcons.shuffleOn);
					views.setImageViewResource(R.id.repeat, PlayerIcons.repeatOn);
					break;
				}
			}

			// Instruct the widget manager to update the widget
			ComponentName cn = new ComponentName(context, PlayerWidget.class);
			// Updating by ComponentName rather than by id applies the same views to every placed
			// instance of this widget.
			appWidgetManager.updateAppWidget(cn, views);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		// When the service instance is null, track and state stay null and the widget shows the
		// choose_songs prompt.
		MyPlayerService service = MyPlayerService.getInstance(context);
		MediaTrack track = null;
		PlayerState state = null;
		if (service != null) {
			state = service.getState();
			// A state with no current item also leaves track null, but the state's play and mode
			// icons are still applied.
			QueueItem item = state.getCurrentItem();
			if (item != null) {
				track = item.getTrack();
			}
		}

		// Set before rendering, because updateWidgetViews returns without doing anything while the
		// flag is false.
		widgetEnabled = true;
		updateWidgetViews(context, appWidgetManager, track, state);

	}

	@Override
	public void onEnabled(Context context) {
		// Called when the first instance of this widget is placed.
		widgetEnabled = true;
	}

	@Override
	public void onDisabled(Context context) {
		// Called when the last instance is removed; later direct calls to updateWidgetViews then
		// do nothing.
		widgetEnabled = false;
	}
}
