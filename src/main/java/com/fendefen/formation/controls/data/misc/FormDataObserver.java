package com.fendefen.formation.controls.data.misc;

import java.util.Observable;
import java.util.Observer;

/**
 * This stores the last visibility value pushed by an observed control.
 */
public class FormDataObserver implements Observer {
    //this class observes a control and tracks its visibility

    //the current visibility of the observer
    private int currentVisibility;

    /**
     * arg must be a non-null Integer; anything else throws on the cast or the unboxing.
     */
    @Override
    public void update(Observable o, Object arg) {
        //update nested visibility
        this.currentVisibility = (Integer)arg;
    }
}
