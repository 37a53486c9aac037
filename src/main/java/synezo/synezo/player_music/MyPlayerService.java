package synezo.synezo.player_music;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import synezo.synezo.model.MediaTrack;
import synezo.synezo.views.PlayerWidget;
import synezo.synezo.views.PlayerWidgetNew;

/**
 * Plays the queue of PlayerState with a MediaPlayer. It takes the widgets' commands and the
 * screens' play action, and after each change pushes the current track and state to both widgets.
 */
public class MyPlayerService extends Service implements MediaPlayer.OnCompletionListener {

	public static final String ACTION_PLAY = "synezo.synezo.player.play";
	public static final String EXTRA_POSITION = "position";
	public static final String EXTRA_TRACKS = "tracks";

	private static MyPlayerService instance;

	private final PlayerState state = new PlayerState();
	private final Random random = new Random();
	private MediaPlayer player;
	// true while the player holds the current track, playing or paused
	private boolean prepared;

	/** The running service, or null. */
	public static MyPlayerService getInstance(Context context) {
		return instance;
	}

	/** Plays the track at position of tracks, or of the queue when tracks is null. */
	public static void play(Context context, ArrayList<MediaTrack> tracks, int position) {
		Intent intent = new Intent(context, MyPlayerService.class);
		intent.setAction(ACTION_PLAY);
		intent.putExtra(EXTRA_POSITION, position);
		if (tracks != null) {
			intent.putExtra(EXTRA_TRACKS, tracks);
		}
		context.startService(intent);
	}

	public PlayerState getState() {
		return state;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
	}

	@Override
	public void onDestroy() {
		player.release();
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public int onStartCommand(Intent intent, int flags, int startId) {
		switch (intent == null ? "" : String.valueOf(intent.getAction())) {
		case ACTION_PLAY:
			List<MediaTrack> tracks = (List<MediaTrack>) intent.getSerializableExtra(EXTRA_TRACKS);
			if (tracks != null) {
				state.queue.clear();
				for (MediaTrack track : tracks) {
					state.queue.add(new QueueItem(track));
				}
			}
			play(intent.getIntExtra(EXTRA_POSITION, 0));
			break;
		case "synezo.synezo.player.toggle_play":
			if (state.playing) {
				player.pause();
				state.playing = false;
			} else if (prepared) {
				player.start();
				state.playing = true;
			} else {
				play(state.position);
			}
			break;
		case "synezo.synezo.player.next":
			move(1);
			break;
		case "synezo.synezo.player.prev":
			move(-1);
			break;
		case "synezo.synezo.player.stop":
			stop();
			break;
		case "synezo.synezo.player.shuffle":
			state.playMode = PlayMode.of(!state.playMode.isShuffle(), state.playMode.isRepeat());
			break;
		case "synezo.synezo.player.repeat":
			state.playMode = PlayMode.of(state.playMode.isShuffle(), !state.playMode.isRepeat());
			break;
		}
		pushToWidgets();
		return START_NOT_STICKY;
	}

	/** A finished track goes on as next does. */
	@Override
	public void onCompletion(MediaPlayer mp) {
		move(1);
		pushToWidgets();
	}

	/**
	 * Steps through the queue. Shuffle makes next pick at random; repeat wraps around the ends,
	 * otherwise stepping past an end stops.
	 */
	private void move(int step) {
		int size = state.queue.size();
		if (size == 0) {
			return;
		}
		int position = state.position + step;
		if (step > 0 && state.playMode.isShuffle()) {
			position = random.nextInt(size);
		} else if (state.playMode.isRepeat()) {
			position = (position + size) % size;
		}
		if (position < 0 || position >= size) {
			stop();
		} else {
			play(position);
		}
	}

	private void play(int position) {
		if (position < 0 || position >= state.queue.size()) {
			return;
		}
		state.position = position;
		Uri uri = state.getCurrentItem().getTrack().getUri();
		try {
			player.reset();
			player.setDataSource(this, uri);
			player.prepare();
			player.start();
			prepared = true;
		} catch (IOException e) {
			Log.e("MyPlayerService", "can't play " + uri, e);
			prepared = false;
		}
		state.playing = prepared;
	}

	/** Stops playing and keeps the queue. */
	private void stop() {
		player.reset();
		prepared = false;
		state.playing = false;
	}

	private void pushToWidgets() {
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		QueueItem item = state.getCurrentItem();
		MediaTrack track = item == null ? null : item.getTrack();
		PlayerWidget.updateWidgetViews(this, manager, track, state);
		PlayerWidgetNew.updateWidgetViews(this, manager, track, state);
	}
}
