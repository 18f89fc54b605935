/*
 * Holds one datatable row as a list of Column values, and finds the row's own ID among them.
 */
package com.fendefen.formation.classes.datatables;

import java.util.List;

public class Row
{
  private List<Column> columnData;

  public Row(List<Column> columnData)
  {
    this.columnData = columnData;
  }

  public List<Column> getColumnData()
  {
    return columnData;
  }

  public void setColumnData(List<Column> columnData)
  {
    this.columnData = columnData;
  }

  /**
   * Returns the value of the first column named Stro_Row_ID, or -1 if the row has none.
   */
  public int getRowID() {
    for (Column column : columnData) {
      if (column.getColumnName().equals("Stro_Row_ID")) {
        return (int) column.getColumnValue();
      }
    }
    return -1;
  }
}
