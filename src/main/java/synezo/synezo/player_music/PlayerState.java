package synezo.synezo.player_music;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's queue, its current item, whether it plays and the play mode. MyPlayerService
 * changes it.
 */
public class PlayerState {

	final List<QueueItem> queue = new ArrayList<>();
	int position;
	boolean playing;
	PlayMode playMode = PlayMode.NORMAL;

	public boolean isPlaying() {
		return playing;
	}

	public PlayMode getPlayMode() {
		return playMode;
	}

	/** Null when nothing is queued. */
	public QueueItem getCurrentItem() {
		return queue.isEmpty() ? null : queue.get(position);
	}

	public List<QueueItem> getQueue() {
		return queue;
	}
}
