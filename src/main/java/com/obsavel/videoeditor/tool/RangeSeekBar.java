/*
 * Thumb positions are kept as fractions from 0 to 1, with normalizedMin never above normalizedMax.
 * toX turns them into pixels for drawing and valueOf into values for the listener. onTouchEvent
 * picks a thumb on press, then moves it while dragging without letting it pass the other.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that pick a range between an absolute minimum and maximum (0 to 100
 * unless setRangeValues is called). Thumb 0 is the minimum's, thumb 1 the maximum's.
 */
public class RangeSeekBar<T extends Number> extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;
	private T absoluteMin;
	private T absoluteMax;
	private double normalizedMin = 0d;
	private double normalizedMax = 1d;
	private int pressedThumb = -1;
	private OnRangeSeekBarChangeListener<T> listener;

	public interface OnRangeSeekBarChangeListener<T extends Number> {
		void rangeSeekBarValuesChanged(RangeSeekBar<T> bar, T minValue, T maxValue,
				int selectedThumb);
	}

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12 dp in pixels; this also sets the bar's height (twice this value) and the inset at
		// each end.
		thumbRadius = 12 * getResources().getDisplayMetrics().density;
		setRangeValues((T) Integer.valueOf(0), (T) Integer.valueOf(100));
	}

	public void setRangeValues(T min, T max) {
		absoluteMin = min;
		absoluteMax = max;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	/**
	 * Example: a range of 0 to 2000 and a fraction of 0.25 give 500. Integer ranges are rounded;
	 * any other Number type comes back as a Double.
	 */
	private T valueOf(double normalized) {
		double value = absoluteMin.doubleValue() + normalized
				* (absoluteMax.doubleValue() - absoluteMin.doubleValue());
		if (absoluteMin instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(value));
		}
		return (T) Double.valueOf(value);
	}

	/**
	 * Keeps one thumb radius free at each end: with width 300 and radius 24, fraction 0.5 lands at
	 * x 150.
	 */
	private float toX(double normalized) {
		return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (thumbRadius * 2));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		paint.setStrokeWidth(thumbRadius / 3);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(toX(0), y, toX(1), y, paint);
		paint.setColor(Color.rgb(33, 150, 243));
		canvas.drawLine(toX(normalizedMin), y, toX(normalizedMax), y, paint);
		canvas.drawCircle(toX(normalizedMin), y, thumbRadius, paint);
		paint.setColor(Color.rgb(255, 152, 0));
		canvas.drawCircle(toX(normalizedMax), y, thumbRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch's x as a fraction, clamped so touches beyond either end count as 0 or 1.
		double normalized = Math.min(1d, Math.max(0d, (event.getX() - thumbRadius)
				/ (getWidth() - 2 * thumbRadius)));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer thumb wins. On a tie, thumb 1 wins unless the touch is left of thumb 0,
			// so with both thumbs at 0.5 a touch at 0.3 takes thumb 0 and one at 0.7 takes thumb
			// 1.
			pressedThumb = Math.abs(normalized - normalizedMin) < Math.abs(normalized
					- normalizedMax) || normalized < normalizedMin ? 0 : 1;
			// Stops a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pressedThumb == 0) {
				normalizedMin = Math.min(normalized, normalizedMax);
			} else if (pressedThumb == 1) {
				normalizedMax = Math.max(normalized, normalizedMin);
			}
			invalidate();
			// The listener hears only moves, not the press or the release.
			if (listener != null && pressedThumb >= 0) {
				listener.rangeSeekBarValuesChanged(this, valueOf(normalizedMin),
						valueOf(normalizedMax), pressedThumb);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pressedThumb = -1;
			return true;
		}
		return super.onTouchEvent(event);
	}
}
