package com.fendefen.formation.classes.conditionalLogic;

/**
 * One entry of a branch: either a condition id, or (when conditionId is null) a nested branch.
 */
public class ConditionChain {
    public Integer conditionId;
    public ConditionBranch MyConditions;
}
