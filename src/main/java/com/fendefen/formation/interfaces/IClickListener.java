package com.fendefen.formation.interfaces;

import com.fendefen.formation.classes.SbcCaseLoadTask;
import com.fendefen.formation.classes.SbcSearchRadius;

/**
 * Clicks on the location and open buttons of a project search result.
 */
public interface IClickListener {
    void onLocationClicked(int position, SbcSearchRadius location);

    void onOpenClicked(int position, SbcCaseLoadTask caseLoadTask);
}
