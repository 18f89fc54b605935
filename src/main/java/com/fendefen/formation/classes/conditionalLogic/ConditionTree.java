/*
 * Pairs a root ConditionBranch with the action, target control id and update list that
 * ConditionalLogic applies when the branch holds and undoes when it fails. Trees sort by
 * conditionGroupId.
 */
package com.fendefen.formation.classes.conditionalLogic;

import com.fendefen.formation.enums.ActionType;

import java.util.ArrayList;

public class ConditionTree implements Comparable<ConditionTree> {
    public Integer conditionGroupId;
    public ActionType action;
    public Double controlToAction;
    public ArrayList<String> updateList;
    public ConditionBranch MyConditions;

    public ConditionTree() {
        updateList = new ArrayList<>();
    }

    @Override
    public int compareTo(ConditionTree compareQty) {
        return this.conditionGroupId.compareTo(compareQty.conditionGroupId);
    }
}
