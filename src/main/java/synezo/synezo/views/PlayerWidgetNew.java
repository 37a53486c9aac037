/*
 * A second home-screen widget provider that draws the player into the widget_player_new layout and
 * keeps its own static enabled flag, separate from PlayerWidget's. onUpdate pulls the current item
 * and state from MyPlayerService and hands them to the static updateWidgetViews, which can also be
 * called directly. Unlike PlayerWidget, this version gives the shuffle and repeat buttons no click
 * handlers. It also sets their icons only when a state is present.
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

public class PlayerWidgetNew extends AppWidgetProvider {

	/**
	 * Separate from PlayerWidget's flag, so each provider renders only while its own widgets are
	 * placed.
	 */
	private static boolean widgetEnabled = false;

	public static void updateWidgetViews(Context context, AppWidgetManager appWidgetManager, MediaTrack track, PlayerState state) {
		if (widgetEnabled) {

			// Only the play, next, prev, playlist and stop icons get defaults here; the shuffle
			// and repeat icons are set only in the state branch below.
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_player_new);
			views.setImageViewResource(R.id.play, PlayerIcons.play);
			views.setImageViewResource(R.id.next, PlayerIcons.next);
			views.setImageViewResource(R.id.prev, PlayerIcons.prev);
			views.setImageViewResource(R.id.playlist, PlayerIcons.playlist);
			views.setImageViewResource(R.id.stop, PlayerIcons.stop);

			// Title, subtitle and the cached cover bitmap are shown only when a track is playing
			// or queued.
			if (track != null) {
				views.setViewVisibility(R.id.playerBarControlls, View.VISIBLE);
				views.setViewVisibility(R.id.title, View.VISIBLE);
				views.setTextViewText(R.id.title, track.getTitle());
				views.setTextViewText(R.id.desc, track.getSubtitle());
				views.setImageViewBitmap(R.id.image, MyApp.getInstance().getImageCache().getBitmap(track.getSubtitle(), track.getCoverId()));
			} else {
				// With no track, the controls are hidden and the title shows the choose_songs
				// prompt.
				views.setViewVisibility(R.id.title, View.VISIBLE);
				views.setViewVisibility(R.id.playerBarControlls, View.GONE);
				views.setTextViewText(R.id.title, context.getText(R.string.choose_songs));
			}

			// The cover image acts as a launcher shortcut into MainActivity.
			Intent launchIntent = new Intent(context, MainActivity.class);
			launchIntent.setAction(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			PendingIntent launchPendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
			views.setOnClickPendingIntent(R.id.image, launchPendingIntent);

			// All four service buttons share request code 0 and are told apart by their action
			// strings.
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

			// The playlist button goes straight to TracksListActivity.
			Intent configIntentPlaylist = new Intent(context, TracksListActivity.class);
			PendingIntent pendingIntentPlaylist = PendingIntent.getActivity(context, 0, configIntentPlaylist, PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(R.id.playlist, pendingIntentPlaylist);

			// Play shows the pause icon while playing. Each play mode maps to a shuffle icon and a
			// repeat icon; for example, REPEAT gives shuffle off and repeat on.
			if (state != null) {
				views.setImageViewResource(R.id.play, state.isPlaying() ? PlayerIcons.pause : PlayerIcons.play);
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
			ComponentName cn = new ComponentName(context, PlayerWidgetNew.class);
			// Pushes the views to every instance of this provider at once; the ids passed to
			// onUpdate are not used.
			appWidgetManager.updateAppWidget(cn, views);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		// If no service instance is returned, the widget renders the empty prompt with default
		// icons.
		MyPlayerService service = MyPlayerService.getInstance(context);
		MediaTrack track = null;
		PlayerState state = null;
		if (service != null) {
			state = service.getState();
			QueueItem item = state.getCurrentItem();
			if (item != null) {
				track = item.getTrack();
			}
		}

		// Must be set before the call below, or that call would render nothing.
		widgetEnabled = true;
		updateWidgetViews(context, appWidgetManager, track, state);

	}

	@Override
	public void onEnabled(Context context) {
		// Runs when the first instance of this widget is added.
		widgetEnabled = true;
	}

	@Override
	public void onDisabled(Context context) {
		// Runs when the last instance is removed, which stops all later renders.
		widgetEnabled = false;
	}
}
