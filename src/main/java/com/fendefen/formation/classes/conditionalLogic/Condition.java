/*
 * Holds one comparison rule read by ConditionalLogic.evalCondition. The rule compares two controls
 * or, when controlA is "null", checks controlTag's row. Conditions sort by conditionId, and
 * compareTo fails on a null id.
 */
package com.fendefen.formation.classes.conditionalLogic;

import java.util.ArrayList;

public class Condition implements Comparable<Condition> {
    public Integer conditionId;
    public String controlA;
    public String controlB;
    public String type;
    public Double value;
    public ArrayList<String> updateList;
    public String controlTag;
    public String contains;
    public String stateTest;
    public Integer state;
    public Boolean activateIfHidden;

    public Condition()
    {
        updateList = new ArrayList<>();
    }
    @Override
    public int compareTo(Condition compareQty) {
        return this.conditionId.compareTo(compareQty.conditionId);
    }
}
