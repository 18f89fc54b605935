/*
 * Keeps the last Boolean pushed by an Observable, starting at false; update casts the argument to
 * Boolean, so any other argument type throws ClassCastException.
 */
package com.fendefen.formation.classes.Notification;

import java.util.Observable;
import java.util.Observer;

public class NotificationObserver implements Observer {
    private Boolean value;
    public NotificationObserver() {
        value = false;
    }

    @Override
    public void update(Observable observable, Object arg) {
        value = (Boolean) arg;
    }

    public Boolean getValue() {
        return value;
    }

    public void setValue(Boolean value) {
        this.value = value;
    }
}
