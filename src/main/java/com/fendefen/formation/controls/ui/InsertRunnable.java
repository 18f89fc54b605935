/*
 * Stores a position so a later run reports it to an OnRun listener.
 */
package com.fendefen.formation.controls.ui;

import com.fendefen.formation.interfaces.OnRun;

public class InsertRunnable implements Runnable {
    private final OnRun callbackListener;
    private final int position;

    public InsertRunnable(int position,
                          OnRun callbackListener) {
        this.position = position;
        this.callbackListener = callbackListener;
    }

    /**
     * Passes the stored position to the OnRun listener.
     */
    @Override
    public void run() {
        // The second argument is always 0.
        callbackListener.onRun(position,0);
    }
}
