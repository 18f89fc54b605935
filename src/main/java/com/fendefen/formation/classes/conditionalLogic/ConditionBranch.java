package com.fendefen.formation.classes.conditionalLogic;

import java.util.ArrayList;

/**
 * Read by Gson from a "MyConditions" object. operator 0 is AND and 1 is OR over conditions.
 */
public class ConditionBranch {
    public int operator;
    public ArrayList<ConditionChain> conditions;

    public ConditionBranch() {
        conditions = new ArrayList<>();
    }
}
