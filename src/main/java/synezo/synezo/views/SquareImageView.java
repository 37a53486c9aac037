/*
 * An ImageView that is always as tall as it is wide: it measures normally and then copies the
 * measured width into the height.
 */
package synezo.synezo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The superclass must measure first so that getMeasuredWidth holds a value; the height is
		// then replaced, so 120×80 becomes 120×120 even if the parent allowed less height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Set the width and height to the same value
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());

	}
}
