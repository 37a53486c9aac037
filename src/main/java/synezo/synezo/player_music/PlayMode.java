package synezo.synezo.player_music;

/**
 * How next picks the following track: shuffle picks at random, repeat wraps around the queue.
 */
public enum PlayMode {
	NORMAL, REPEAT, SHUFFLE, SHUFFLE_AND_REPEAT;

	public boolean isShuffle() {
		return this == SHUFFLE || this == SHUFFLE_AND_REPEAT;
	}

	public boolean isRepeat() {
		return this == REPEAT || this == SHUFFLE_AND_REPEAT;
	}

	public static PlayMode of(boolean shuffle, boolean repeat) {
		return shuffle ? (repeat ? SHUFFLE_AND_REPEAT : SHUFFLE) : (repeat ? REPEAT : NORMAL);
	}
}
