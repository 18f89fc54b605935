package com.fendefen.formation.enums;

/**
 * What a condition group does to its target control when it evaluates as true.
 */
public enum ActionType {
    Show,
    Hide,
    Counter,
    UpdateSelectGroup
}
