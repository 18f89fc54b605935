package com.fendefen.formation.enums;

/**
 * Where a summarised value comes from: a normal row, a grid cell or a datatable.
 */
public enum SummaryType {
    NORMAL,
    GRID,
    DATATABLE
}
