package com.fendefen.formation.classes.recyclerview

import android.content.Context
import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fendefen.formation.interfaces.IRecyclerViewClickListener

/**
 * Reports taps and long presses on the rows of a RecyclerView, with the row view, its adapter
 * position and the event. The list still scrolls, since no event is taken here.
 */
class RecyclerViewTouchListener(
    context: Context?,
    recyclerView: RecyclerView,
    private val clickListener: IRecyclerViewClickListener
) : RecyclerView.OnItemTouchListener {

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            val child = recyclerView.findChildViewUnder(e.x, e.y)
            if (child != null) {
                clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child), e)
            }
        }
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        // The detector sees every event so it can tell a tap from a press, but only a tap on a
        // row is reported.
        if (gestureDetector.onTouchEvent(e) && child != null) {
            clickListener.onClick(child, rv.getChildAdapterPosition(child), e)
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }

    companion object {
        /**
         * True when the event's screen position falls inside the view. A missing view or event
         * gives false.
         */
        fun isViewClicked(view: View?, e: MotionEvent?): Boolean {
            if (view == null || e == null) {
                return false
            }
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            val bounds = Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
            return bounds.contains(e.rawX.toInt(), e.rawY.toInt())
        }
    }
}
