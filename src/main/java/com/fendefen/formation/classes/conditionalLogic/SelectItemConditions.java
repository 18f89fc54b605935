package com.fendefen.formation.classes.conditionalLogic;

import java.util.ArrayList;

/**
 * The select conditions read from one form item, and their ids.
 */
public class SelectItemConditions {
    public ArrayList<Condition> selectConditionsForItem = new ArrayList<>();
    public ArrayList<Integer> selectConditionIds = new ArrayList<>();
}
