/*
 * Maps a form row's type string to the RowConstructor subclass that turns that row's JSON and row
 * index into its UI settings. It is one of three AbstractFactory implementations handed out by
 * Manufactory. Only getRowConstructor does work here; the other three factory methods return null,
 * so data objects and data infos must come from the sibling factories. Type matching is exact and
 * case-sensitive, unlike the choice string in Manufactory.
 */
package com.fendefen.formation.controls.factories;

import android.content.Context;

import com.fendefen.formation.controls.data.RowData;
import com.fendefen.formation.controls.data.dataInfos.RowDataInfo;
import com.fendefen.formation.controls.ui.CustomTableRow;
import com.fendefen.formation.controls.ui.uiConstructors.CalculatorRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.CounterRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.CurrencyRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.DatatableRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.DisplayTextRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.DocumentRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.FormHistoryRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.GridRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.LabelRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.LookupRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.NumericRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.NumericSummaryRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.SelectRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.TextRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.VerticalGridRowConstructor;

import java.util.ArrayList;

import org.json.JSONObject;

public class RowConstructorFactory extends AbstractFactory {

    /**
     * The type comes from the caller rather than from rowJSON, so the two can differ. An unlisted
     * type, such as a misspelling or a different letter case, returns null, and callers must
     * handle that before binding a row.
     */
    @Override
    public RowConstructor getRowConstructor(String type, JSONObject rowJSON, Integer row) {
        // A switch on a null String throws NullPointerException, so null is turned into the same
        // null result as an unknown type.
        if (type == null) {
            return null;
        }
        switch (type) {
            case "numeric":
                return new NumericRowConstructor(rowJSON,row);

            // These types need no settings beyond the base RowConstructor, so they share it; for
            // example "datetime" and "password" both build a plain RowConstructor from the same
            // JSON.
            case "summaryDataSet":
            case "subform":
            case "documentupload":
            case "summarytext":
            case "address":
            case "sketch":
            case "editableImage":
            case "checkGroup":
            case "dateGroup":
            case "additionalPhoto":
            case "time":
            case "audio":
            case "image":
            case "video":
            case "submitButton":
            case "docusign":
            case "password":
            case "datetime":
            case "advancedDrawing":
                return new RowConstructor(rowJSON,row);

            case "lookupDropdown":
                return new LookupRowConstructor(rowJSON,row);

            case "calculator":
                return new CalculatorRowConstructor(rowJSON,row);

            // AreaRow casts rowConstructor to TextRowConstructor to read the character limit, so a
            // text row has to be built through this case.
            case "textarea":
            case "input":
                return new TextRowConstructor(rowJSON,row);

            case "databaseItem":
                return new DatatableRowConstructor(rowJSON,row);

            case "verticalGrid":
                return new VerticalGridRowConstructor(rowJSON,row);

            // Single- and multi-choice types share SelectRowConstructor here, although
            // RowDataFactory gives "multiSelectGroup" its own data class.
            case "radioGroup":
            case "datasetDropdown":
            case "selectGroup":
            case "multiSelectGroup":
                return new SelectRowConstructor(rowJSON,row);

            case "currency":
                return new CurrencyRowConstructor(rowJSON,row);

            case "document":
                return new DocumentRowConstructor(rowJSON,row);

            case "counter":
                return new CounterRowConstructor(rowJSON,row);

            case "summarynumeric":
                return new NumericSummaryRowConstructor(rowJSON,row);

            case "configurableGrid":
                return new GridRowConstructor(rowJSON,row);

            case "displaytext":
                return new DisplayTextRowConstructor(rowJSON,row);

            case "formLabel":
                return new LabelRowConstructor(rowJSON,row);

            case "formSubmissionHistory":
                return new FormHistoryRowConstructor(rowJSON,row);

        }
        return null;
    }

    /**
     * Not served by this factory: always returns null.
     */
    @Override
    public CustomTableRow getCustomTableRow(RowConstructor rowConstructor, Context applicationContext) {
        return null;
    }

    @Override
    public RowData getRowData(String rowClassName, RowDataInfo rowDataInfo) {
        return null;
    }

    @Override
    public RowDataInfo getRowDataInfo(JSONObject rowJSON, Double rowYCord, ArrayList<Integer> rowParents, ArrayList<Integer> rowChildren, String separationTitle, String sectionTitle, int sectionSequence) {
        return null;
    }
}
