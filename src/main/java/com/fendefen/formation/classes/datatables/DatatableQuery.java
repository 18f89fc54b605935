package com.fendefen.formation.classes.datatables;

/**
 * One saved criterion of a datatable search, used to refill the search dialog.
 */
public class DatatableQuery {
    private final String columnName;
    private final String operator;
    private final String searchValue;

    public DatatableQuery(String columnName, String operator, String searchValue) {
        this.columnName = columnName;
        this.operator = operator;
        this.searchValue = searchValue;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getOperator() {
        return operator;
    }

    public String getSearchValue() {
        return searchValue;
    }
}
