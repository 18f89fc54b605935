package com.fendefen.formation.classes.conditionalLogic;

/**
 * A condition that updates the options of another control rather than showing or hiding it.
 */
public class SelectCondition extends Condition {
    public Double controlToAction;
}
