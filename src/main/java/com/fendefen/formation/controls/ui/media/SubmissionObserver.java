/*
 * Keeps the last Boolean sent by an observable, starting at false.
 */
package com.fendefen.formation.controls.ui.media;

import java.util.Observable;
import java.util.Observer;

public class SubmissionObserver implements Observer {

    private Boolean value = false;

    @Override
    public void update(Observable observable, Object o) {
        // An argument that is not a Boolean throws ClassCastException here.
        this.value = (Boolean) o;
    }


    public Boolean getValue() {
        return value;
    }

    public void setValue(Boolean value) {
        this.value = value;
    }
}
