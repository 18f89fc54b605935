/*
 * Parses a grid row from its "option" JSON: row names from grid_rows, GridItem columns from
 * grid_columns, and the add-row and delete-restriction flags. For each language in the inherited
 * map, the constructor builds that language's row and column lists. Translated keys read
 * languages.<key>; "Original" and keys without a translation reparse the row data. changeLanguage
 * then copies names, select labels and lookup options into the existing gridRows list and column
 * objects in place, so lists returned earlier by the getters stay current. Columns are matched by
 * index, so every language must list them in the same order.
 */
package com.fendefen.formation.controls.ui.uiConstructors;

import com.fendefen.formation.classes.GridItem;
import com.fendefen.formation.classes.LanguageData;
import com.fendefen.formation.classes.LookupOption;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GridRowConstructor extends RowConstructor {
    private final ArrayList<String> gridRows;

    /**
     * The number of grid_rows entries at construction time; nothing here updates it afterwards.
     */
    public int originalRowNo;
    public ArrayList<GridItem> gridColumns;

    private final Boolean canAddRows;
    private final Boolean restrictDeletingRow;

    public GridRowConstructor(JSONObject rowData, Integer sortNo) {
        super(rowData, sortNo);

        canAddRows = getAddRowsFromJSON(rowData);
        gridRows = getRowsFromJSON(rowData);
        restrictDeletingRow = getRestrictDeleteFromJSON(rowData);
        originalRowNo = gridRows.size();
        gridColumns = getColsFromJSON(rowData);

        JSONObject languages = rowData.optJSONObject("languages");

        // With no "languages" object, no language entry gets grid lists here.
        if (languages != null) {
            for (Map.Entry<String, LanguageData> set : languageDataHashMap.entrySet()) {
                // Get key and value from language hash map
                String key = set.getKey();
                LanguageData langData = set.getValue();

                JSONObject translationData = languages.optJSONObject(key);
                if (!key.equals("Original") && translationData != null) {
                    langData.gridRows = getRowsFromJSON(translationData);
                    langData.gridColumns = getColsFromJSON(translationData);
                } else {
                    // Each parse here creates new GridItem objects, so these lists never share
                    // columns with gridColumns. This matters because changeLanguage clears and
                    // refills the column lists in gridColumns.
                    langData.gridRows = new ArrayList<>(getRowsFromJSON(rowData));
                    langData.gridColumns = new ArrayList<>(getColsFromJSON(rowData));
                }
            }
        }
    }

    /**
     * Adding rows is allowed both when there is no "option" object and when "addRows" is missing.
     */
    private boolean getAddRowsFromJSON(JSONObject rowData) {
        JSONObject optionData = rowData.optJSONObject("option");

        if (optionData != null) {
            return optionData.optBoolean("addRows", true);
        } else {
            return true;
        }
    }

    /**
     * The two defaults differ: a missing "preventDeleting" key gives false, but a missing "option"
     * object gives true.
     */
    private boolean getRestrictDeleteFromJSON(JSONObject rowData) {
        JSONObject optionData = rowData.optJSONObject("option");


        if (optionData != null) {
            return optionData.optBoolean("preventDeleting", false);
        } else {
            return true;
        }
    }

    /**
     * Each grid_rows entry must be an object: a non-object entry makes optJSONObject return null,
     * and the optString call then throws. An entry without "name" adds "".
     */
    private ArrayList<String> getRowsFromJSON(JSONObject rowData) {
        ArrayList<String> rows = new ArrayList<>();

        JSONObject optionData = rowData.optJSONObject("option");
        if (optionData != null) {
            JSONArray gridRowData = optionData.optJSONArray("grid_rows");

            if (gridRowData != null) {
                int numRows = gridRowData.length();

                for (int i = 0; i < numRows; i++) {
                    rows.add(gridRowData.optJSONObject(i).optString("name"));
                }
            }
        }

        return rows;
    }

    /**
     * Missing column keys default to "" for strings, false for booleans, 0 for rule and NaN for
     * id. A read-only row makes every column read-only, whatever its own flag says. An empty
     * defaultVisibility becomes "Show".
     */
    private ArrayList<GridItem> getColsFromJSON(JSONObject rowData) {
        ArrayList<GridItem> cols = new ArrayList<>();
        JSONObject optionData = rowData.optJSONObject("option");

        if (optionData != null) {
            JSONArray gridColData = optionData.optJSONArray("grid_columns");
            if (gridColData != null) {
                int numCols = gridColData.length();

                for (int i = 0; i < numCols; i++) {
                    JSONObject colData = gridColData.optJSONObject( i );

                    GridItem item = new GridItem();
                    item.name = colData.optString("name");
                    item.type = colData.optString("type");
                    item.hasFormula = colData.optBoolean("hasFormula");
                    item.ref = colData.optString("ref");
                    item.sum = colData.optBoolean("sum");
                    item.rule = colData.optInt("rule");
                    item.output = colData.optString("output");
                    item.defaultVisibility = colData.optString("defaultVisibility");
                    item.colID = colData.optDouble("id");
                    item.isRequired = colData.optBoolean("required", false);
                    item.isReadOnly = colData.optBoolean("isReadOnly", false) || this.isReadOnly();
                    item.gridRowObserver = colData.optString("observableGridRow", "");

                    if (item.defaultVisibility.equals("")) {
                        item.defaultVisibility = "Show";
                    }

                    if (item.hasFormula) {
                        item.formula = colData.optString("formula");
                    }

                    // A column without "type" has type "", which matches no case and gets no extra
                    // lists.
                    switch (item.type) {
                        case "selectGroup":
                            item.selectGroupChildren = new ArrayList<>();

                            JSONArray childArraySelect = colData.optJSONArray("child");
                            if (childArraySelect != null) {
                                int numChildrenSelect = childArraySelect.length();

                                for (int iSelectGroup = 0; iSelectGroup < numChildrenSelect; iSelectGroup++) {
                                    JSONObject childSelect = childArraySelect.optJSONObject(iSelectGroup);
                                    item.selectGroupChildren.add(childSelect.optString("label"));
                                }
                            }
                            break;
                        case "lookup":
                            item.selectGroupChildren = new ArrayList<>();
                            item.lookupOptions = new ArrayList<>();

                            JSONArray childArray = colData.optJSONArray("child");
                            JSONObject options = colData.optJSONObject("option");

                            // Labels from "child" and entries from "option" are paired by index,
                            // with the option keyed by the index as a string. A child without a
                            // matching option entry is skipped, so both lists stay the same
                            // length. For example, three children with option keys "0" and "2"
                            // give two entries, for children 0 and 2.
                            if (childArray != null && options != null) {
                                int numChildren = childArray.length();

                                for (int iLookup = 0; iLookup < numChildren; iLookup++) {
                                    JSONObject child = childArray.optJSONObject(iLookup);

                                    JSONObject lookupOptions = options.optJSONObject(String.valueOf(iLookup));
                                    if (lookupOptions != null) {
                                        LookupOption lookupOption = new LookupOption();
                                        lookupOption.info1 = lookupOptions.optString("info1");
                                        lookupOption.info2 = lookupOptions.optString("info2");
                                        lookupOption.info3 = lookupOptions.optString("info3");
                                        item.lookupOptions.add(lookupOption);
                                        item.selectGroupChildren.add(child.optString("label"));
                                    }
                                }
                            }
                            break;
                        case "currency":
                            JSONObject optionsData = colData.optJSONObject("option");

                            if (optionsData != null) {
                                String currency = optionsData.optString("currency");
                                // Expects an ISO 4217 code; without one the symbol stays
                                // empty. Currency.getInstance throws IllegalArgumentException
                                // for an unknown code. The symbol comes from the default locale.
                                if (!currency.isEmpty()) {
                                    item.currency = Currency.getInstance(currency).getSymbol();
                                }
                            }
                            break;
                    }

                    cols.add(item);
                }
            }
        }
        return cols;
    }

    public Boolean getCanAddRows() {
        return canAddRows;
    }

    public Boolean getRestrictDeletingRow() {
        return restrictDeletingRow;
    }

    public ArrayList<GridItem> getGridColumns() {
        return gridColumns;
    }

    public ArrayList<String> getGridRows() {
        return gridRows;
    }

    /**
     * Refills gridRows from the chosen language, then updates each column by its index. Only the
     * name, the select labels and the lookup options change; type, formula and the other fields
     * stay as built. The language's column list needs at least as many entries as gridColumns, or
     * get(i) throws IndexOutOfBoundsException.
     */
    @Override
    public void changeLanguage(String language) {
        super.changeLanguage(language);
        LanguageData languageData = languageDataHashMap.get(language);

        if(languageData != null) {
            gridRows.clear();
            gridRows.addAll(languageData.gridRows);

            for(int i = 0; i < gridColumns.size(); i++) {
                GridItem gridItem = gridColumns.get(i);
                gridItem.name = languageData.gridColumns.get(i).name;

                if(gridItem.selectGroupChildren != null) {
                    gridItem.selectGroupChildren.clear();
                    gridItem.selectGroupChildren.addAll(languageData.gridColumns.get(i).selectGroupChildren);
                }

                // The LookupOption objects added here are the language's own instances, not
                // copies.
                if(gridItem.lookupOptions != null) {
                    gridItem.lookupOptions.clear();
                    gridItem.lookupOptions.addAll(languageData.gridColumns.get(i).lookupOptions);
                }
            }
        }
    }

}
