package com.fendefen.formation.interfaces;

/**
 * Called by a posted runnable with the position it holds and a count.
 */
public interface OnRun {
    void onRun(int position, int count);
}
