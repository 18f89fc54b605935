package com.fendefen.formation.interfaces;

import com.fendefen.formation.classes.wheelclasses.AbstractWheel;

/**
 * Told when a wheel starts and stops scrolling.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
