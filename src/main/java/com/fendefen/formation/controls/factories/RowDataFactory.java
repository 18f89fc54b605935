/*
 * Maps a form row's type string to the RowData subclass that holds that row's value, built from an
 * already prepared RowDataInfo. Only getRowData does work; the three other factory methods return
 * null, so constructors and data infos come from the sibling factories that Manufactory returns.
 * Types are grouped by how their value is stored, so the groupings differ from
 * RowConstructorFactory's: "numeric" shares InputRowData with the text types, and "document" falls
 * back to plain RowData.
 */
package com.fendefen.formation.controls.factories;

import android.content.Context;

import com.fendefen.formation.controls.data.ArrayRowData;
import com.fendefen.formation.controls.data.CheckedRowData;
import com.fendefen.formation.controls.data.CounterRowData;
import com.fendefen.formation.controls.data.CurrencyRowData;
import com.fendefen.formation.controls.data.DatatableRowData;
import com.fendefen.formation.controls.data.DateRowData;
import com.fendefen.formation.controls.data.DateTimeRowData;
import com.fendefen.formation.controls.data.GridRowData;
import com.fendefen.formation.controls.data.ImageRowData;
import com.fendefen.formation.controls.data.InputRowData;
import com.fendefen.formation.controls.data.MultiSelectionRowData;
import com.fendefen.formation.controls.data.NumericSummaryRowData;
import com.fendefen.formation.controls.data.RowData;
import com.fendefen.formation.controls.data.SelectionRowData;
import com.fendefen.formation.controls.data.SingleMediaData;
import com.fendefen.formation.controls.data.TextSummaryRowData;
import com.fendefen.formation.controls.data.TimeRowData;
import com.fendefen.formation.controls.data.dataInfos.RowDataInfo;
import com.fendefen.formation.controls.ui.CustomTableRow;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

import java.util.ArrayList;

import org.json.JSONObject;

public class RowDataFactory extends AbstractFactory {

    /**
     * Matching is exact and case-sensitive, and a null or unlisted type returns null, so a new row
     * type needs a case here as well as in the constructor factory.
     */
    @Override
    public RowData getRowData(String type, RowDataInfo rowDataInfo) {

        // Guards the switch, which would throw NullPointerException on a null String.
        if (type == null) {
            return null;
        }

        switch (type) {
            case "numeric":
            case "textarea":
            case "input":
                return new InputRowData(rowDataInfo);

            case "summaryDataSet":
            case "summarytext":
                return new TextSummaryRowData(rowDataInfo);

            // These seven types get the base RowData with no subclass-specific storage.
            case "subform":
            case "address":
            case "submitButton":
            case "document":
            case "password":
            case "formLabel":
            case "formSubmissionHistory":
                return new RowData(rowDataInfo);

            case "documentupload":
            case "audio":
            case "video":
                return new SingleMediaData(rowDataInfo);

            case "lookupDropdown":
            case "radioGroup":
            case "datasetDropdown":
            case "selectGroup":
                return new SelectionRowData(rowDataInfo);

            case "calculator":
                return new ArrayRowData(rowDataInfo);

            case "sketch":
            case "editableImage":
            case "additionalPhoto":
            case "image":
            case "docusign":
            case "advancedDrawing":
                return new ImageRowData(rowDataInfo);

            // "displaytext" is grouped with "checkGroup" under CheckedRowData, not with the text
            // types.
            case "checkGroup":
            case "displaytext":
                return new CheckedRowData(rowDataInfo);

            case "databaseItem":
                return new DatatableRowData(rowDataInfo);

            case "dateGroup":
                return new DateRowData(rowDataInfo);

            // Both grid layouts share GridRowData, matching their shared GridRowDataInfo in
            // RowDataInfoFactory.
            case "verticalGrid":
            case "configurableGrid":
                return new GridRowData(rowDataInfo);

            case "time":
                return new TimeRowData(rowDataInfo);

            case "multiSelectGroup":
                return new MultiSelectionRowData(rowDataInfo);

            case "currency":
                return new CurrencyRowData(rowDataInfo);

            case "counter":
                return new CounterRowData(rowDataInfo);

            case "summarynumeric":
                return new NumericSummaryRowData(rowDataInfo);

            case "datetime":
                return new DateTimeRowData(rowDataInfo);
        }
        // Unknown types return null rather than a base RowData.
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
    public RowConstructor getRowConstructor(String type, JSONObject rowJSON, Integer row) {
        return null;
    }

    @Override
    public RowDataInfo getRowDataInfo(JSONObject rowJSON, Double rowYCord, ArrayList<Integer> rowParents, ArrayList<Integer> rowChildren, String separationTitle, String sectionTitle, int sectionSequence) {
        return null;
    }

}
