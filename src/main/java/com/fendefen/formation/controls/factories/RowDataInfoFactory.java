/*
 * Builds the RowDataInfo for a form row, reading the type from the row's own JSON and passing the
 * row's position, parent and child links and section details through to the chosen subclass
 * unchanged. Five groups of types get a specialised info class; every other type, including
 * unknown or missing ones, gets the base RowDataInfo, so unlike the sibling factories this one
 * never returns null from getRowDataInfo. The other three factory methods return null.
 */
package com.fendefen.formation.controls.factories;

import android.content.Context;

import com.fendefen.formation.controls.data.RowData;
import com.fendefen.formation.controls.data.dataInfos.CounterRowDataInfo;
import com.fendefen.formation.controls.data.dataInfos.GridRowDataInfo;
import com.fendefen.formation.controls.data.dataInfos.MultiSelectionRowDataInfo;
import com.fendefen.formation.controls.data.dataInfos.RowDataInfo;
import com.fendefen.formation.controls.data.dataInfos.SelectionRowDataInfo;
import com.fendefen.formation.controls.data.dataInfos.SummaryRowDataInfo;
import com.fendefen.formation.controls.ui.CustomTableRow;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

import java.util.ArrayList;

import org.json.JSONObject;

public class RowDataInfoFactory extends AbstractFactory {

    @Override
    public RowDataInfo getRowDataInfo(JSONObject rowJSON, Double rowYCord, ArrayList<Integer> rowParents, ArrayList<Integer> rowChildren, String separationTitle, String sectionTitle, int sectionSequence) {

        // optString gives a non-null string even when the key is absent, so the switch below does
        // not throw on a missing type; such a row simply matches no case.
        String type = rowJSON.optString("type");

        switch (type) {
            case "summaryDataSet":
            case "summarytext":
            case "summarynumeric":
                return new SummaryRowDataInfo(rowJSON, rowYCord, rowParents, rowChildren, separationTitle, sectionTitle, sectionSequence);

            case "lookupDropdown":
            case "radioGroup":
            case "datasetDropdown":
            case "selectGroup":
                return new SelectionRowDataInfo(rowJSON, rowYCord, rowParents, rowChildren, separationTitle, sectionTitle, sectionSequence);

            case "verticalGrid":
            case "configurableGrid":
                return new GridRowDataInfo(rowJSON, rowYCord, rowParents, rowChildren, separationTitle, sectionTitle, sectionSequence);

            case "multiSelectGroup":
                return new MultiSelectionRowDataInfo(rowJSON, rowYCord, rowParents, rowChildren, separationTitle, sectionTitle, sectionSequence);

            case "counter":
                return new CounterRowDataInfo(rowJSON, rowYCord, rowParents, rowChildren, separationTitle, sectionTitle, sectionSequence);

        }
        // Fallback for every other type, so a row always gets data info even when the other
        // factories return null for its type.
        return new RowDataInfo(rowJSON, rowYCord, rowParents, rowChildren, separationTitle, sectionTitle, sectionSequence);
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
    public RowData getRowData(String s, RowDataInfo rowDataInfo) {
        return null;
    }
}
