/*
 * Robolectric tests of two custom views. MyEditText empties its text only when an ACTION_UP lands
 * past the left edge of its right compound drawable. SquareImageView measures its height equal to
 * its width.
 */
package synezo.synezo.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static void tap(MyEditText edit, float x) {
		// Builds an ACTION_UP at x with y 10, zero times and no meta state, delivered as a touch
		// ending on that spot.
		edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
	}

	@Test
	public void tapOnClearIconEmptiesText() {
		MyEditText edit = new MyEditText(context);
		edit.setText("abc");
		edit.layout(0, 0, 300, 50);
		// The right icon's left edge: the view's width of 300, less right padding, less the icon's
		// width. The taps 2 px either side test both sides of that edge.
		int iconLeft = 300 - edit.getPaddingRight() - edit.getCompoundDrawables()[2].getIntrinsicWidth();

		tap(edit, iconLeft - 2);
		assertEquals("abc", edit.getText().toString());
		tap(edit, iconLeft + 2);
		assertEquals("", edit.getText().toString());
	}

	@Test
	public void squareImageViewIsAsHighAsWide() {
		SquareImageView view = new SquareImageView(context);
		// Both sizes are exact, 120 wide and 40 high, yet the measured height is 120, so the width
		// decides.
		view.measure(MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
		assertEquals(120, view.getMeasuredHeight());
	}
}
