package com.fendefen.formation.enums;

/**
 * The metadata type sent with a form manager request.
 */
public enum Type {
}
