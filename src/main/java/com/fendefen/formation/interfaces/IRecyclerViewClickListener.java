package com.fendefen.formation.interfaces;

import android.view.MotionEvent;
import android.view.View;

/**
 * Taps on a RecyclerView row: the row's view, its position and the touch event.
 */
public interface IRecyclerViewClickListener {
    void onClick(View view, int position, MotionEvent e);

    void onLongClick(View view, int position, MotionEvent e);
}
