/*
 * An EditText that shows a small close icon at its right edge and clears the text when a touch
 * ends over that icon. Each constructor loads the icon and then calls setupClearIcon. That method
 * sizes the icon, installs it as the right compound drawable while keeping the other three, and
 * attaches the touch listener that does the clearing.
 */
package synezo.synezo.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import synezo.synezo.R;

public class MyEditText extends EditText {

	/**
	 * Loaded in every constructor; its intrinsic width also sets how wide the tap zone is in the
	 * touch listener.
	 */
	private Drawable clearIcon;

	public MyEditText(Context context) {
		super(context);
		clearIcon = getResources().getDrawable(R.drawable.ic_close_small);
		setupClearIcon();
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearIcon = getResources().getDrawable(R.drawable.ic_close_small);
		setupClearIcon();
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		clearIcon = getResources().getDrawable(R.drawable.ic_close_small);
		setupClearIcon();
	}

	void setupClearIcon() {
		// setCompoundDrawables draws with the bounds the drawable already has, so without this the
		// icon would have no size.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		// Indexes 0, 1 and 3 are left, top and bottom, so only the right slot changes.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearIcon, getCompoundDrawables()[3]);

		// Clears the text when the icon on the right is tapped
		setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MyEditText et = MyEditText.this;
				// If the right drawable has been removed since setup, the listener lets every
				// touch pass through.
				if (et.getCompoundDrawables()[2] == null) {
					return false;
				}
				// Clearing happens only when the finger lifts, not on the down or move events of
				// the same tap.
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				// The tap zone runs from the icon's left edge to the view's right edge. For
				// example, with width 400, right padding 16 and an icon 24 wide, any x above 360
				// clears.
				if (event.getX() > et.getWidth() - et.getPaddingRight() - clearIcon.getIntrinsicWidth()) {
					et.setText("");
				}
				// Returning false even after clearing lets the EditText still handle the touch for
				// focus and cursor placement.
				return false;
			}
		});

	}
}
