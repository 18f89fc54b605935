package com.fendefen.formation.enums;

/**
 * The metadata type sent with a form manager request; the names are those ViewMetaData answers with.
 */
public enum Type {
    Person,
    Company,
    Building,
    Item
}
