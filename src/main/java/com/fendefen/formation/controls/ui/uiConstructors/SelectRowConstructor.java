/*
 * Builds a dropdown row whose options come either from a "child" array in the JSON or from one
 * column of a local dataset table when "dropdown_column" is present. The constructor keeps an
 * untouched copy of the options and gives each language entry in languageDataHashMap its own
 * option list. changeLanguage refills the live list before the base class swaps label and tooltip.
 * For dataset rows it also builds the SQL queries used to look up a selected value.
 */
package com.fendefen.formation.controls.ui.uiConstructors;

import android.database.Cursor;

import com.fendefen.formation.classes.LanguageData;
import com.fendefen.formation.classes.datatables.DatatableHelper;
import com.fendefen.formation.helpers.MyApplication;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectRowConstructor extends RowConstructor{

    private int dataTableID = 0;
    private String dataTableName;
    private String dataTableColumn;
    private boolean isDatasetAsDropdown = false;
    /**
     * A snapshot taken once in the constructor. resetChildItems copies it, and the "Original" and
     * dataset-row language entries are built from it.
     */
    private final ArrayList<String> origChildItems;
    private ArrayList<String> childItems;
    /**
     * Both lists stay null unless "includeImages" or "includeColour" is present. When present,
     * they line up by index with childItems.
     */
    private ArrayList<String> imageItems;
    private ArrayList<String> colours;

    public SelectRowConstructor(JSONObject jsonRow, Integer formStructureId) {
        super(jsonRow, formStructureId);

        if (jsonRow.has("dropdown_column")) {
            isDatasetAsDropdown = true;
            childItems = getChildrenFromDatabase(jsonRow);
        } else {
            childItems = getChildrenFromJson(jsonRow);
            if(jsonRow.has("includeImages")){
                imageItems = getImagesFromJson(jsonRow);
            }
            if(jsonRow.has("includeColour")){
                colours = getColoursFromJson(jsonRow);
            }
        }
        // The copy is taken after both branches, so it holds either the database values or the
        // JSON labels.
        origChildItems = new ArrayList<>(childItems);

        JSONObject languages = jsonRow.optJSONObject("languages");
        for (Map.Entry<String, LanguageData> entry : languageDataHashMap.entrySet()) {
            String lang = entry.getKey();
            LanguageData data = entry.getValue();
            // Each translation of a JSON-backed row reads its own "child" array. A language without
            // one gets an empty list.
            if (!lang.equals("Original") && !isDatasetAsDropdown) {
                data.childItems = getChildrenFromJson(languages == null ? new JSONObject() : languages.optJSONObject(lang));
            } else {
                // Dataset rows share one option list across languages, since their options come
                // from the table rather than from per-language JSON.
                data.childItems = new ArrayList<>(origChildItems);
            }
        }
    }

    private ArrayList<String> getChildrenFromJson(JSONObject jsonRow){
        ArrayList<String> childItems = new ArrayList<>();
        if (jsonRow != null) {
            JSONArray jsonChildren = jsonRow.optJSONArray("child");
            if (jsonChildren != null) {
                int count = jsonChildren.length();
                for (int i = 0; i < count; i++) {
                    // Reads the "label" of each child object, keeping array order.
                    childItems.add(jsonChildren.optJSONObject(i).optString("label"));
                }
            }
        }
        return childItems;
    }

    private ArrayList<String> getImagesFromJson(JSONObject jsonRow){
        ArrayList<String> childItems = new ArrayList<>();
        if (jsonRow != null) {
            JSONArray jsonChildren = jsonRow.optJSONArray("child");
            if (jsonChildren != null) {
                int count = jsonChildren.length();
                for (int i = 0; i < count; i++) {
                    // Reads the "image" key of each child object by index, so images line up with
                    // the labels.
                    childItems.add(jsonChildren.optJSONObject(i).optString("image"));
                }
            }
        }
        return childItems;
    }

    private ArrayList<String> getColoursFromJson(JSONObject jsonRow){
        ArrayList<String> childItems = new ArrayList<>();
        if (jsonRow != null) {
            JSONArray jsonChildren = jsonRow.optJSONArray("child");
            if (jsonChildren != null) {
                int count = jsonChildren.length();
                for (int i = 0; i < count; i++) {
                    // Reads the "colour" key of each child object by index, matching the label and
                    // image lists.
                    childItems.add(jsonChildren.optJSONObject(i).optString("colour"));
                }
            }
        }
        return childItems;
    }

    @Override
    public void changeLanguage(String languageCode) {
        LanguageData languageData = languageDataHashMap.get(languageCode);
        if (languageData != null) {
            // The current list is refilled in place, so a reference taken earlier from
            // getChildItems shows the new language's options.
            childItems.clear();
            childItems.addAll(languageData.childItems);
        }
        super.changeLanguage(languageCode);
    }

    private ArrayList<String> getChildrenFromDatabase(JSONObject jSONObject){
        ArrayList<String> childItems = new ArrayList<>();
        // Dataset tables are named "t" followed by the dataset ID
        dataTableID = Integer.parseInt(jSONObject.optString("DatabaseID"));
        dataTableName = "t" + dataTableID;

        // The first dropdown column supplies the options
        try {
            JSONArray jsonChildren = jSONObject.optJSONArray("dropdown_column");
            if (jsonChildren != null) {
                // If "dropdown_column" is not an array, dataTableColumn stays null.
                dataTableColumn = jsonChildren.get(0).toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Cursor cursor = null;
       DatatableHelper dbHelper = new DatatableHelper(MyApplication.getContext());
        // If open fails, or the query throws, the cursor stays null and the method returns an
        // empty list. The helper is closed in every case.
        if (dbHelper.open()) {
            try {
                // LIKE '%%' matches every non-null value of the column.
                String query = "SELECT * FROM " + dataTableName + " WHERE " + quoteIdentifier(dataTableColumn) + " LIKE '%%' ";
                cursor = dbHelper.rawQuery(query);
            } catch (Exception ex) {
            }
        }
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String inputText = cursor.getString(cursor.getColumnIndex(dataTableColumn));
                // Null and empty values and rows flagged in Stro_RowDeleted are skipped, and
                // duplicates are dropped while keeping first-seen order.
                if(inputText != null && !inputText.isEmpty() && cursor.getInt(cursor.getColumnIndex("Stro_RowDeleted")) == 0){
                    if(!childItems.contains(inputText)){
                        childItems.add(inputText);
                    }
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        dbHelper.close();

        return childItems;
    }

    /**
     * Builds an exact-match query on the dropdown column of the dataset table. It relies on
     * dataTableName and dataTableColumn, which are set only for dataset rows.
     */
    public String getQueryForSelectedDropdownResult(String whereClause) {

        // Escape quotes so the value stays inside the SQL string literal
        String escaped = whereClause == null ? null : whereClause.replace("'", "''");
        String query = "SELECT * FROM " + dataTableName + " WHERE " + quoteIdentifier(dataTableColumn) + " = '" + escaped + "'";

        return query;
    }

    /**
     * Wraps the name in backticks and doubles any backtick inside it, so a`b becomes `a``b`.
     * String.valueOf turns null into the text "null".
     */
    private static String quoteIdentifier(String identifier) {
        String name = String.valueOf(identifier);
        return "`" + name.replace("`", "``") + "`";
    }

    public ArrayList<String> getChildItems() {
        return childItems;
    }

    public void setChildItems(ArrayList<String> childItems) {
        this.childItems = childItems;
    }

    public void updateChildItems(ArrayList<String> items) {
        childItems = items;
    }

    public void resetChildItems() {
        // Installs a fresh copy of the constructor snapshot. A list obtained earlier from
        // getChildItems is not updated.
        childItems = new ArrayList<>(origChildItems);
    }

    public boolean isDatasetAsDropdown() {
        return isDatasetAsDropdown;
    }

    public String getDataTableColumn() {
        return dataTableColumn;
    }

    public int getDataTableID() {
        return dataTableID;
    }

    public ArrayList<String> getImageItems(){ return imageItems;}
    public void setImageItems(ArrayList<String> items){imageItems=items;}

    public ArrayList<String> getColours() {
        return colours;
    }

    public void setColours(ArrayList<String> colours) {
        this.colours = colours;
    }
}
