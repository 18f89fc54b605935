/*
 * A sideways picker that draws the adapter's items in three equal columns with the current item in
 * the middle, and turns a horizontal drag into a new current item. onMeasure sizes the view from
 * one measured item, and onDraw places cached item views into fixed slots shifted by scrollOffset.
 * onTouchEvent builds up the drag distance in downX, lastX, scrollOffset and scrolling, and
 * finishScrolling turns that distance into a whole number of items and resets it. itemViews keeps
 * one reusable view per slot and is emptied whenever the adapter changes.
 */
package com.fendefen.formation.classes.wheelclasses;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fendefen.formation.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the current item in the middle with its neighbours either side. A sideways drag moves the
 * items, and on release the wheel settles on the item nearest the middle.
 */
public class WheelHorizontalView extends AbstractWheel {

    /**
     * The padded width is split into this many equal columns; with 3, the middle column has index
     * 3 / 2 = 1.
     */
    private static final int VISIBLE_ITEMS = 3;

    /**
     * Pixels a finger must move away from downX before the touch counts as a scroll.
     */
    private final int touchSlop;
    // One item view per drawing slot, handed back to the adapter for reuse.
    private final List<View> itemViews = new ArrayList<>();
    private float downX;
    private float lastX;
    /**
     * Pixels every item is shifted from its resting place during a drag, positive to the right;
     * zero when no scroll is running.
     */
    private float scrollOffset;
    private boolean scrolling;

    public WheelHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Cached views came from the old adapter, so they are dropped, and the first item becomes
        // current before the size is worked out again.
        itemViews.clear();
        currentItem = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemWidth = 0;
        int itemHeight = 0;
        // The current item, measured without limits in slot 0, gives the size used for every
        // column; with no adapter both sizes stay 0 and only padding and minimum sizes count.
        View item = getItemView(0, currentItem);

        if (item != null) {
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            item.measure(unspecified, unspecified);
            itemWidth = item.getMeasuredWidth();
            itemHeight = item.getMeasuredHeight();
        }

        // Example: an 80 px item with 10 px padding on each side asks for 80 * 3 + 20 = 260 px,
        // which resolveSize then fits to the parent's spec.
        int width = Math.max(itemWidth * VISIBLE_ITEMS + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        int height = Math.max(itemHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());

        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int itemWidth = getItemWidth();
        int itemHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (viewAdapter == null || itemWidth <= 0 || itemHeight <= 0) {
            return;
        }

        // Example: left padding 10 and item width 80 give middleLeft = 10 + 80 * 1 = 90.
        int middleLeft = getPaddingLeft() + itemWidth * (VISIBLE_ITEMS / 2);
        // One item more on each side, so that a dragged item slides in from the edge.
        int reach = VISIBLE_ITEMS / 2 + 1;

        canvas.save();
        // Items pushed past the padding by the drag, and the extra item on each side, are cut off
        // at this rectangle.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());

        int slot = 0;
        // With current item 5, indexes 3 to 7 go to slots 0 to 4, so each screen position keeps
        // reusing its own cached view; a slot whose view is null is skipped but still counts.
        for (int index = currentItem - reach; index <= currentItem + reach; index++, slot++) {
            View item = getItemView(slot, index);
            if (item == null) {
                continue;
            }

            // Every draw measures and lays out the view again at the exact column size, because a
            // reused view may have been filled with a different item.
            item.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, itemWidth, itemHeight);

            canvas.save();
            // Example: index 6 with current 5, middleLeft 90, width 80 and offset -30 is drawn at
            // 90 + 80 - 30 = 140.
            canvas.translate(middleLeft + (index - currentItem) * itemWidth + scrollOffset, getPaddingTop());
            item.draw(canvas);
            canvas.restore();
        }

        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets other views handle the touch.
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                lastX = downX;
                // Keeps the list that holds the wheel from taking the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // The start is reported once per drag, and only after the finger passes the slop.
                if (!scrolling && Math.abs(event.getX() - downX) > touchSlop) {
                    scrolling = true;
                    notifyScrollingListenersAboutStart();
                }
                if (scrolling) {
                    scrollOffset += event.getX() - lastX;
                    invalidate();
                }
                // lastX moves on every event, even under the slop, so the offset takes only the
                // motion made after scrolling began.
                lastX = event.getX();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A touch that never passed the slop is not a scroll and changes nothing.
                if (scrolling) {
                    finishScrolling();
                }
                break;
        }

        // Claiming ACTION_DOWN is what makes the later move and up events of the same gesture
        // arrive here.
        return true;
    }

    /**
     * Dragging to the left brings the following items to the middle. The result is kept within
     * the adapter's items.
     */
    private void finishScrolling() {
        int itemWidth = getItemWidth();
        // Example: width 80 and offset -130 give round(1.625) = 2, so the item two places later
        // moves to the middle.
        int shift = itemWidth > 0 ? Math.round(-scrollOffset / itemWidth) : 0;
        // With an empty adapter this comes out as 0, which setCurrentItem then ignores.
        int index = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, currentItem + shift));

        // The offset is cleared before the new item is set so that the next draw shows it at rest;
        // the extra invalidate covers a drag that ends on the same item, where setCurrentItem
        // draws nothing again.
        scrollOffset = 0;
        scrolling = false;
        setCurrentItem(index);
        invalidate();
        // Listeners are told only after the current item is updated, so getCurrentItem already
        // returns the new value.
        notifyScrollingListenersAboutEnd();
    }

    private int getItemWidth() {
        // Integer division leaves any remainder unused; 250 padded pixels give columns of 83 px
        // with 1 px spare.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / VISIBLE_ITEMS;
    }

    private View getItemView(int slot, int index) {
        if (viewAdapter == null) {
            return null;
        }

        // The cache is padded with nulls up to the slot so that the get and set below stay in
        // range.
        while (itemViews.size() <= slot) {
            itemViews.add(null);
        }

        // The adapter gets the slot's previous view to reuse, or null the first time; a non-null
        // result becomes the slot's cached view.
        View view = viewAdapter.getItem(index, itemViews.get(slot));
        if (view != null) {
            itemViews.set(slot, view);
        }

        return view;
    }
}
