package com.fendefen.formation.interfaces;

/**
 * Told the list position of a sub-form that has been deleted.
 */
public interface ISubFormDeleteListener {
    void deleteSubFormSet(int position);
}
