/*
 * Wraps Observable so that one call both marks it changed and pushes a Boolean to every registered
 * observer.
 */
package com.fendefen.formation.classes.Notification;

import java.util.Observable;

public class NotificationObservable extends Observable {

    void fireEvent(Boolean value) {
        setChanged();
        notifyObservers(value);
    }
}
