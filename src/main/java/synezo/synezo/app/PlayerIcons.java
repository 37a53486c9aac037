/*
 * Maps each player control to a drawable resource id; the widget tests compare the icon a button
 * shows against these fields.
 */
package synezo.synezo.app;

import synezo.synezo.R;

/**
 * Drawable ids of the player's icons, shared by both widgets.
 */
public class PlayerIcons {

	/**
	 * A playing player shows pause, and a paused one shows play, as the widget test checks before
	 * and after toggling.
	 */
	public static int play = R.drawable.ic_play;
	public static int pause = R.drawable.ic_pause;
	public static int next = R.drawable.ic_next;
	public static int prev = R.drawable.ic_prev;
	public static int playlist = R.drawable.ic_playlist;
	public static int stop = R.drawable.ic_stop;
	public static int shuffleOff = R.drawable.ic_shuffle_off;
	public static int shuffleOn = R.drawable.ic_shuffle_on;
	public static int repeatOff = R.drawable.ic_repeat_off;
	public static int repeatOn = R.drawable.ic_repeat_on;
}
