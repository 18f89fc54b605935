/*
 * Holds a grid question as a flat list of cell values in row-major order, one cell per column
 * reference per row, plus extra row strings. Both are serialized to a JSON object with "values"
 * and "extraRows" arrays. Formula and date or time difference cells are recomputed from other
 * cells by list index through runFormula, runDateCalc and runTimeCalc. Column changes drive the
 * grid's own condition logic through the column-to-condition maps, and grid and summary updates
 * reach observers through the Observable methods.
 */
package com.fendefen.formation.controls.data;

import androidx.databinding.ObservableField;

import com.fendefen.formation.classes.GridRowInfo;
import com.fendefen.formation.classes.GridUpdateInfo;
import com.fendefen.formation.classes.UpdateInfo;
import com.fendefen.formation.classes.conditionalLogic.Condition;
import com.fendefen.formation.classes.conditionalLogic.GridLogic;
import com.fendefen.formation.controls.data.dataInfos.GridRowDataInfo;
import com.fendefen.formation.controls.data.dataInfos.RowDataInfo;
import com.fendefen.formation.controls.data.misc.GridValue;
import com.fendefen.formation.enums.SummaryType;
import com.fendefen.formation.helpers.DateTimeCalcHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridRowData extends RowData implements Observer {


    public ArrayList<String> extraRows = new ArrayList<>();
    public ArrayList<Condition> gridConditions = new ArrayList<>();
    public ArrayList<Condition> selectGridConditions = new ArrayList<>();

    /**
     * Maps a column reference to the condition group ids evaluated when that column changes;
     * colIDSelectConditionMap maps it to select condition ids, which are tried in order.
     */
    public HashMap<String, ArrayList<Integer>> colIDConditionMap = new HashMap<>();
    public HashMap<String, ArrayList<Integer>> colIDSelectConditionMap = new HashMap<>();
    public GridLogic gridLogic = new GridLogic(this);
    /**
     * Keyed by cell id text. checkGridDependenciesByID looks keys up with String.valueOf on a
     * Double, for example "3.0", and getValueByIndex uses the map's size as the number of cells
     * per tab.
     */
    public HashMap<String, GridRowInfo> idRefHashMap = new HashMap<>();
    public int selectedTab = 0;
    public ObservableField<String> tabCounter = new ObservableField<>();
    private ArrayList<GridValue> values = new ArrayList<>();
    private ArrayList<String> refs = new ArrayList<>();
    /**
     * Summary rows registered through addObserver, kept without duplicates and exposed by
     * getObservers.
     */
    private final ArrayList<SummaryRowData> observers = new ArrayList<>();
    private final HashMap<String, GridValue> refTotals = new HashMap<>();

    public GridRowData(RowDataInfo rowDataInfo) {
        super(rowDataInfo);

        GridRowDataInfo info = (GridRowDataInfo) rowDataInfo;
        this.setRefs(info.getRefs());
    }

    @Override
    public void update(Observable observable, Object o) {
        // get the counter from the observable and update the grid counter
        if (o instanceof UpdateInfo) {
            // Only UpdateInfo payloads change the tab counter, and an empty value is shown as "0".
            UpdateInfo updateInfo = (UpdateInfo) o;
            if (updateInfo.getValue().equals("")) {
                tabCounter.set("0");
            } else {
                tabCounter.set(updateInfo.getValue());
            }
        }
    }

    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
        if (observer instanceof SummaryRowData) {
            SummaryRowData summary = (SummaryRowData) observer;
            if (!observers.contains(summary)) {
                observers.add(summary);
            }
        }
    }

    @Override
    public String getValue() {
        // Only each cell's raw value is written, without its id, because setValue rebuilds ids
        // from refs and position.
        JSONObject jsonWrapper = new JSONObject();

        JSONArray values = new JSONArray();
        JSONArray extraRows = new JSONArray();

        for (GridValue gValue : this.values) {
            values.put(gValue.getValue());
        }
        for (String extraRow : this.extraRows) {
            extraRows.put(extraRow);
        }

        try {
            jsonWrapper.put("values", values);
            jsonWrapper.put("extraRows", extraRows);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonWrapper.toString();
    }

    @Override
    public void setValue(String value) {

        // Input without "{" is ignored. Parsed cells are appended to the current list rather than
        // replacing it.
        if (value.contains("{")) {
            try {
                int v = 0;//Value count
                JSONObject jsonWrapper = new JSONObject(value);
                JSONArray jsonValues = jsonWrapper.optJSONArray("values");
                JSONArray jsonExtraRows = jsonWrapper.optJSONArray("extraRows");
                int ref = 0, //Reference  index count
                        row = 1;     //Row count starting at 1
                // get all grid values
                if (jsonValues != null) {
                    for (; v < jsonValues.length(); v++) {

                        // Ids come from position: with refs ["A","B"] and values [x,y,z], the
                        // cells become A_1, B_1 and A_2. refs must hold at least one entry
                        // whenever values are present.
                        String newGridValueID = refs.get(ref) + "_" + row;
                        GridValue newGridValue = new GridValue(this, newGridValueID, jsonValues.get(v).toString());
                        values.add(newGridValue);

                        ref++;
                        // if all refs have been filled, go to next row and reset ref counter
                        if (ref == refs.size()) {
                            ref = 0;
                            row++;
                        }
                    }
                }
                if (jsonExtraRows != null) {
                    // get any extra rows
                    for (int r = 0; r < jsonExtraRows.length(); r++) {
                        extraRows.add(jsonExtraRows.optString(r));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<GridValue> getValues() {
        return values;
    }

    public void setValues(ArrayList<GridValue> values) {
        this.values = values;
    }

    public ArrayList<String> getRefs() {
        return refs;
    }

    public void setRefs(ArrayList<String> refs) {
        this.refs = refs;
    }


    public ArrayList<SummaryRowData> getObservers() {
        return observers;
    }

    public HashMap<String, GridValue> getRefTotals() {
        return refTotals;
    }

    public void runFormula(Integer index) {
        GridValue cell = this.values.get(index);
        HashMap<String, Double> vars = new HashMap<>();

        // Each variable maps a formula name to the index of the cell it reads. An index of -1 is
        // given no value, and an empty cell counts as 0.
        for (HashMap.Entry<String, Integer> entry : cell.getVariables().entrySet()) {
            int variableIndex;
            String key = entry.getKey();
            variableIndex = entry.getValue();
            if (variableIndex > -1) {
                if (!values.get(variableIndex).getValue().equals("")) {
                    String value = this.values.get(variableIndex).getValue();
                    // ".5" becomes "0.5". A cell that is not a number, such as "2,5", leaves the
                    // formula cell's value unchanged.
                    if (value.charAt(0) == '.') {
                        value = "0" + value;
                    }
                    try {
                        vars.put(key, Double.parseDouble(value));
                    } catch (NumberFormatException e) {
                        return;
                    }
                } else {
                    vars.put(key, 0d);
                }
            }

        }

        try {
            // Any exception from building or evaluating the expression is printed, and the cell
            // keeps its previous value.
            Expression expression = new ExpressionBuilder(cell.getFormula())
                    .variables(new HashSet<>(cell.getVariables().keySet()))
                    .build()
                    .setVariables(vars);

            double result = expression.evaluate();

            // The English number format, whatever the device's language, rounds to at most three
            // fraction digits and groups thousands. For example, 1234.5678 becomes "1,234.568" and
            // then "1234.568".
            this.values.get(index).setValue(DecimalFormat.getInstance(Locale.ENGLISH).format(result).replace(",", ""));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void runDateCalc(Integer index) {
        DateTimeCalcHelper calcHelper = new DateTimeCalcHelper();
        GridValue cell = this.values.get(index);

        // The first two indexes in the variables map's iteration order are taken as the two dates,
        // so the cell needs at least two variables.
        int dateA = (int) cell.getVariables().values().toArray()[0];
        int dateB = (int) cell.getVariables().values().toArray()[1];
        // The difference is kept three ways: in milliseconds, as display text, and as the value
        // converted to the cell's format.
        long dateDifference = calcHelper.calcDateDiff(values.get(dateA).getValue(), values.get(dateB).getValue());
        String dateDiffString = calcHelper.convertToDateString(dateDifference);
        cell.setDiffInMillis(dateDifference);
        cell.setDisplayValue(dateDiffString);
        cell.setValue(String.valueOf(calcHelper.getDateValueInFormat(cell.getFormat(), dateDifference)));
    }

    public void runTimeCalc(Integer index) {
        DateTimeCalcHelper calcHelper = new DateTimeCalcHelper();
        GridValue cell = this.values.get(index);

        // Same steps as runDateCalc, using the helper's time difference, time text and time format
        // methods.
        int dateA = (int) cell.getVariables().values().toArray()[0];
        int dateB = (int) cell.getVariables().values().toArray()[1];
        long dateDifference = calcHelper.calcTimeDiff(values.get(dateA).getValue(), values.get(dateB).getValue());
        String dateDiffString = calcHelper.convertToTimeString(dateDifference);
        cell.setDiffInMillis(dateDifference);
        cell.setDisplayValue(dateDiffString);
        cell.setValue(String.valueOf(calcHelper.getTimeValueInFormat(cell.getFormat(), dateDifference)));
    }

    public String getValueByIndex(Integer gridID) {
        // gridID is 1-based within a tab. With 4 cells per tab, selectedTab 2 and gridID 3, the
        // index is 2 + 2*4 = 10.
        int selectedValue = (gridID - 1) + (this.selectedTab * this.idRefHashMap.keySet().size());
        return values.get(selectedValue).getValue();
    }

    public void updateGrid(GridUpdateInfo gridUpdateInfo) {
        setChanged();
        // Passes the grid update to every registered observer; without setChanged, notifyObservers
        // sends nothing.
        notifyObservers(gridUpdateInfo);
    }

    /**
     * calls notifyObservers for a normal question row if a grid cell value has been changed
     * This will be seen by summary questions and attach theirselves as observers
     */
    public void fireSummaryDependency(String data, String ref) {
        UpdateInfo updateInfo = new UpdateInfo(data, ref, SummaryType.GRID, this.isIncludeIfHidden(), this.currentVisibility, "", rowlabel);
        setChanged();
        notifyObservers(updateInfo);
    }

    public void checkGridDependenciesByID(Double id) {
        // The id's text must match a key exactly. A missing key makes get return null, and the
        // getRef call then throws NullPointerException.
        checkGridDependencies(this.idRefHashMap.get(String.valueOf(id)).getRef());
    }

    public void checkGridDependencies(String col) {
        ArrayList<Integer> cpids;
        cpids = this.colIDConditionMap.get(col);

        // A null column, or a column with no entry in the map, skips this step.
        if (col != null && cpids != null) {
            // Every group for the column is evaluated first. The select conditions are then tried
            // in order, and the method stops at the first one that evaluates true.
            for (Integer cpid : cpids) {
                this.gridLogic.EvaluateConditionTreeByGroupId(cpid);

            }
        }
        ArrayList<Integer> cids;
        cids = this.colIDSelectConditionMap.get(col);

        if (col != null && cids != null) {
            for (Integer cid : cids) {
                if (this.gridLogic.EvaluateCondition(cid)) {
                    return;
                }
            }
        }
    }
}
