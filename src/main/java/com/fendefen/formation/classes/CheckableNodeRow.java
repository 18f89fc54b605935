/*
 * Lets a LinearLayout list row act as Checkable by adding the checked state to its drawable state,
 * so selector backgrounds react to checking.
 */
package com.fendefen.formation.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * This is ListView selector row. When checked, it will change it's background
 * to hold's the selector.
 */
public class CheckableNodeRow extends LinearLayout implements Checkable {
	private boolean mChecked;

	public CheckableNodeRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Refreshes only on a real change, which avoids rebuilding the drawable state needlessly.
		if (checked != mChecked) {
			mChecked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	private static final int[] CHECKED_STATE_SET = {
		android.R.attr.state_checked
	};

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// Asks for one extra slot so that merging state_checked has room in the array.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}
}
