package com.fendefen.formation.classes.conditionalLogic;

import java.util.ArrayList;

/**
 * The conditions read from one form item, and the ids of the condition groups they belong to.
 */
public class ItemConditions {
    public ArrayList<Condition> conditionsForItem = new ArrayList<>();
    public ArrayList<Integer> uniqueConditionGroupIds = new ArrayList<>();
}
