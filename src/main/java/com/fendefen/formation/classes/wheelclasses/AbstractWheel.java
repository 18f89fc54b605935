package com.fendefen.formation.classes.wheelclasses;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fendefen.formation.adapters.AbstractWheelTextAdapter;
import com.fendefen.formation.interfaces.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel that shows the items of its adapter with one of them current. The position is free for
 * the owner, e.g. the list row the wheel belongs to.
 */
public abstract class AbstractWheel extends View {

    protected AbstractWheelTextAdapter viewAdapter;
    protected int currentItem;
    private int position;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the adapter's items, or any index before an adapter is set, is ignored.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
            return;
        }

        if (index != currentItem) {
            currentItem = index;
            invalidate();
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    protected void notifyScrollingListenersAboutStart() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    protected void notifyScrollingListenersAboutEnd() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }
}
