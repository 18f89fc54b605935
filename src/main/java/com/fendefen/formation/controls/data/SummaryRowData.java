/*
 * Base for computed rows that observe other rows and derive their value from a formula. Subclass
 * constructors turn the formula's references into variables, and update receives each changed
 * row's UpdateInfo. runFormula fills sumValue, which getValue returns in place of the raw value
 * field.
 */
package com.fendefen.formation.controls.data;

import androidx.databinding.ObservableField;

import com.fendefen.formation.classes.FormulaHelper;
import com.fendefen.formation.controls.data.dataInfos.RowDataInfo;
import com.fendefen.formation.controls.data.dataInfos.SummaryRowDataInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * This class is created for summary row fields.
 */
public abstract class SummaryRowData extends ConditionalRowData implements Observer {

    /**
     * Bindable display text of the result, starting empty.
     */
    public ObservableField<String> sumValue = new ObservableField<>();
    public Boolean isFocusable;
    public Boolean isMainToGrid;
    ArrayList<String> variables = new ArrayList<>();
    String formula;
    /**
     * Maps an observed row's tag to its reference in the formula; getRowTagToRefMap exposes it for
     * changes, and the subclasses read it on each update.
     */
    HashMap<String, String> rowTagToRefMap = new HashMap<>();
    FormulaHelper formulaHelper = new FormulaHelper();

    public SummaryRowData(RowDataInfo rowDataInfo) {
        super(rowDataInfo);
        sumValue.set("");
        SummaryRowDataInfo summaryRowDataInfo = (SummaryRowDataInfo) rowDataInfo;
        this.formula = summaryRowDataInfo.getFormula();
        this.isFocusable = summaryRowDataInfo.getFocusable();
        this.isMainToGrid = summaryRowDataInfo.getMainToGrid();


    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public HashMap<String, String> getRowTagToRefMap() {
        return rowTagToRefMap;
    }

    public ArrayList<String> getVariables() {
        return variables;
    }

    public void setVariables(ArrayList<String> variables) {
        this.variables = variables;
    }

    @Override
    public String getValue() {
        return sumValue.get();
    }

    /**
     * Makes a reference usable as an exp4j variable name: { becomes _, [ becomes x, and closing
     * brackets are dropped, so {12} gives _12 and [qty] gives xqty.
     */
    public String getSafeKey(String key) {
        return key.replaceAll("\\{", "_")
                .replaceAll("\\[", "x")
                .replaceAll("\\}", "")
                .replaceAll("\\]", "");

    }

    /**
     * Does nothing here; each subclass supplies its own handling.
     */
    @Override
    public void update(Observable o, Object arg) {

    }

    /**
     * Runs the formula that this row contains
     */
    public void runFormula() {

    }

}
