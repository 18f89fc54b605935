/*
 * Holds one cell of a grid row and keeps the cells and summaries that depend on it up to date.
 * When its value changes, it notifies data-binding observers and re-runs the dependent formulas,
 * date and time calculations and summary fields through the parent GridRowData. It then asks the
 * parent to recheck grid dependencies and marks the current FormsActivity as changed.
 */
package com.fendefen.formation.controls.data.misc;

import androidx.databinding.BaseObservable;

import com.fendefen.formation.activities.FormsActivity;
import com.fendefen.formation.controls.data.GridRowData;
import com.fendefen.formation.controls.data.SummaryRowData;

import java.util.ArrayList;
import java.util.HashMap;

public class GridValue extends BaseObservable {

    private String displayValue;
    private String format;
    public String value = "";
    private GridRowData parent;
    private String formula;
    private long diffInMillis = 0;
    private HashMap<String, Integer> variables = new HashMap<>();
    /**
     * Filled by callers through the getters, which return these live lists; each integer is handed
     * to the matching run method on the parent.
     */
    private final ArrayList<Integer> formulaDeps = new ArrayList<>();
    private final ArrayList<Integer> dateCalcDeps = new ArrayList<>();
    private final ArrayList<Integer> timeCalcDeps = new ArrayList<>();
    private final ArrayList<String> summaryDeps = new ArrayList<>();
    private final String gridRowRef;

    /**
     * parent and gridRowRef are assigned before setValue, because a changed initial value runs the
     * whole dependency chain during construction.
     */
    public GridValue(GridRowData parent, String gridRowRef, String value) {
        this.parent = parent;
        this.gridRowRef = gridRowRef;
        setValue(value);
    }

    public void setDropDownOptions(ArrayList<String> options) {
    }

    /**
     * Work happens only when the value actually changes, which stops repeated updates from
     * re-running calculations. Grid dependencies are checked with the part of gridRowRef before
     * the first "_", so "qty_3" gives "qty".
     */
    public void setValue(String value) {
        if (!this.value.equals(value)) {
            this.value = value;
            notifyChange();
            //Re-run dependent calculations.
            checkFormulaDeps();
            checkDateCalcDeps();
            checkTimeCalcDeps();
            checkSummaryDeps();
            //Check for grid dependencies.
            parent.checkGridDependencies(gridRowRef.split("_")[0]);
            FormsActivity.getInstance().hasChanges = true;
        }
    }

    private void checkFormulaDeps() {
        for (Integer i : formulaDeps) {
            parent.runFormula(i);
        }
    }

    public void checkDateCalcDeps() {
        for (Integer i : dateCalcDeps) {
            parent.runDateCalc(i);
        }
    }

    private void checkTimeCalcDeps() {
        for (Integer i : timeCalcDeps) {
            parent.runTimeCalc(i);
        }
    }

    /**
     * Scans every summary observing the parent row for the variable "<rowRef>_<gridRowRef>". On a
     * match, the value is passed with "£" removed, so "£12.50" becomes "12.50".
     */
    private void checkSummaryDeps() {
        for (SummaryRowData s : parent.getObservers()) {
            for (String x : s.getVariables()) {
                String gridRef = parent.rowRef + "_" + gridRowRef;
                if (x.equals(gridRef)) {
                    parent.fireSummaryDependency(this.value.replace("£", ""), gridRef);
                }
            }
        }
    }

    public String getValue() {
        return value;
    }

    public GridRowData getParent() {
        return parent;
    }

    public void setParent(GridRowData parent) {
        this.parent = parent;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public HashMap<String, Integer> getVariables() {
        return this.variables;
    }

    public void setVariables(HashMap<String, Integer> variables) {
        this.variables = variables;
    }

    public ArrayList<Integer> getDateCalcDeps() {
        return this.dateCalcDeps;
    }

    public ArrayList<Integer> getTimeCalcDeps() {
        return this.timeCalcDeps;
    }

    public ArrayList<Integer> getFormulaDeps() {
        return this.formulaDeps;
    }

    public ArrayList<String> getSummaryDeps() {
        return this.summaryDeps;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public long getDiffInMillis() {
        return diffInMillis;
    }

    public void setDiffInMillis(long diffInMillis) {
        this.diffInMillis = diffInMillis;
    }

    public String getGridRowRef() {
        return gridRowRef;
    }
}
