/*
 * The constructor fixes the direction from the view's visibility at that moment and makes the view
 * visible, so a closing slide can be seen. Each frame, applyTransformation sets the bottom margin
 * and requests a layout. The view must already be measured and carry margin layout params.
 */
package com.obsavel.videoeditor.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a row's footer open (bottom margin from minus its height to 0) when it is shut, and
 * shut (then GONE) when it is open.
 */
public class ViewExpandAnimation extends Animation {
	private final View mAnimationView;
	private final ViewGroup.MarginLayoutParams mViewLayoutParams;
	private final int mMarginStart;
	private final int mMarginEnd;
	private final boolean mIsVisibleAfter;

	public ViewExpandAnimation(View view) {
		setDuration(300);
		mAnimationView = view;
		mViewLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		mIsVisibleAfter = view.getVisibility() != View.VISIBLE;
		mMarginStart = mIsVisibleAfter ? -view.getMeasuredHeight() : 0;
		mMarginEnd = mIsVisibleAfter ? 0 : -view.getMeasuredHeight();
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// Example: a hidden 120 px footer goes from -120 to 0, so at interpolatedTime 0.5 the
		// margin is -60.
		mViewLayoutParams.bottomMargin = mMarginStart
				+ (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
		if (interpolatedTime >= 1.0f && !mIsVisibleAfter) {
			mAnimationView.setVisibility(View.GONE);
		}
		mAnimationView.requestLayout();
	}
}
