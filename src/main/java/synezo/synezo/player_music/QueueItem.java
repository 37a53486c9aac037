package synezo.synezo.player_music;

import synezo.synezo.model.MediaTrack;

/**
 * One entry of the player's queue.
 */
public class QueueItem {

	private final MediaTrack track;

	public QueueItem(MediaTrack track) {
		this.track = track;
	}

	public MediaTrack getTrack() {
		return track;
	}
}
