package com.fendefen.formation.controls.factories;

import android.content.Context;

import com.fendefen.formation.controls.data.RowData;
import com.fendefen.formation.controls.data.dataInfos.RowDataInfo;
import com.fendefen.formation.controls.ui.CustomTableRow;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One factory per part of a form row. Each factory builds its own part and returns null for the
 * others; Manufactory picks the factory.
 */
public abstract class AbstractFactory {

    public abstract RowData getRowData(String type, RowDataInfo rowDataInfo);

    public abstract RowDataInfo getRowDataInfo(JSONObject rowJSON, Double rowYCord, ArrayList<Integer> rowParents, ArrayList<Integer> rowChildren, String separationTitle, String sectionTitle, int sectionSequence);

    public abstract RowConstructor getRowConstructor(String type, JSONObject rowJSON, Integer row);

    public abstract CustomTableRow getCustomTableRow(RowConstructor rowConstructor, Context applicationContext);
}
