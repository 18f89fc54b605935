package com.fendefen.formation.classes;

// File describing objects which contain a pair of FormMedia objects
public class DoubleMedia {
    /**
     * Either slot may be null. PendingMediaListAdapter checks each slot separately.
     */
    public FormMedia media1;
    public FormMedia media2;
}
