/*
 * Tells observers whether a media upload is running; setChanged is needed, or notifyObservers
 * sends nothing.
 */
package com.fendefen.formation.controls.ui.media;

import java.util.Observable;

public class SubmissionObservable extends Observable {
    void fireEvent(Boolean isUploading) {
        setChanged();
        notifyObservers(isUploading);
    }
}
