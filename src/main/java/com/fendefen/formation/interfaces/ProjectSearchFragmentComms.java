package com.fendefen.formation.interfaces;

import com.fendefen.formation.classes.SbcSearchRadius;

/**
 * Lets the project search fragments pass a chosen location to their activity.
 */
public interface ProjectSearchFragmentComms {
    void onLocationSelected(SbcSearchRadius location);
}
