/*
 * Defers a callback. The position is fixed when the runnable is created, and run passes it to
 * onRun with a constant 1.
 */
package com.fendefen.formation.controls.ui.uiConstructors;

import com.fendefen.formation.interfaces.OnRun;

public class RemoveRunnable implements Runnable {

    private final int position;
    private final OnRun callbackListener;

    public RemoveRunnable(int position, OnRun callbackListener) {
        this.position = position;
        this.callbackListener = callbackListener;
    }

    @Override
    public void run() {
        this.callbackListener.onRun(position, 1);
    }

}
