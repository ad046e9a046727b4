/*
 * setAdapter builds every item view once, with no view reuse, and wires each one to the listener
 * field. The field is read at tap time, so the listener may be set before or after the adapter.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A horizontal row holding one child per adapter item; a tap on a child reports its position.
 */
public class MergeSlidingLayout extends LinearLayout {
	private OnSelectOnclickListener listener;

	public interface OnSelectOnclickListener {
		void OnSelectOnclic(View v, int postion);
	}

	public MergeSlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setOnSelectOnclickListener(OnSelectOnclickListener listener) {
		this.listener = listener;
	}

	/**
	 * Appends without clearing, so a second call adds the new items after the old ones.
	 */
	public void setAdapter(BaseAdapter adapter) {
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View child = adapter.getView(i, null, this);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.OnSelectOnclic(v, position);
					}
				}
			});
			addView(child);
		}
	}
}
