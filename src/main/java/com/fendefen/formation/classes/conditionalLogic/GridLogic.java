package com.fendefen.formation.classes.conditionalLogic;

import android.view.View;

import com.fendefen.formation.classes.GridRowInfo;
import com.fendefen.formation.classes.GridUpdateInfo;
import com.fendefen.formation.controls.data.GridRowData;
import com.fendefen.formation.enums.ActionType;

import java.util.ArrayList;

/**
 * This class allows the evaluation of conditions for a given grid row.
 */
public class GridLogic {
    /**
     * Every lookup in this class goes through this row. Its idRefHashMap decides which controls
     * exist, and its condition lists supply the conditions referenced by id.
     */
    private final GridRowData currentRowData;

    /**
     * Constructs a GridLogic.
     *
     * @param currentRowData The current grid row data.
     */
    public GridLogic(GridRowData currentRowData){
        this.currentRowData = currentRowData;
    }

    /**
     * Evaluates the condition with given control values.
     *
     * @param value1     The control value to be evaluated.
     * @param value2     The control value to be evaluated against.
     * @param conditionType The type of evaluation to be done (such as 'EQUALS', 'NOT', 'HAS', '<=', '<>', etc.).
     * @param bothControls True if both control values are controls/columns, false if condition box value is used instead.
     *
     * @return True if the condition evaluates as true, otherwise false.
     */
    private boolean evaluateComparison(String value1, String value2, String conditionType, boolean bothControls){
        // Both values start as NaN and stay NaN when parsing fails, so a non-numeric side makes
        // every <, <=, > and >= test false.
        Double doubleValue1 = Double.NaN;
        Double doubleValue2 = Double.NaN;

        //Get double values, left as NaN if not numeric.
        try {
            doubleValue1 = Double.parseDouble(value1);
        } catch (NumberFormatException ignored) {

        }
        try {
            doubleValue2 = Double.parseDouble(value2);
        } catch (NumberFormatException ignored) {

        }

        if (conditionType.equals("EQUALS")) {
            if(bothControls) {
                if (value1.equals(value2)) { // Do string comparison
                    return true;
                }
            } else { // Do double comparison
                // With a comma list, each part must parse as a number or NumberFormatException
                // escapes. For example, "1,2,3" against 2 matches on the second part.
                if (value1.contains(",")) {
                    String[] splitValues = value1.split(",");

                    for(String splitValue : splitValues){
                        Double doubleSplitValue = Double.parseDouble(splitValue);

                        if (doubleSplitValue.equals(doubleValue2)) {
                            return true;
                        }
                    }
                } else if (doubleValue1.equals(doubleValue2)) {
                    return true;
                }
            }
        } else if (conditionType.equals("NOT")) {
            if(bothControls) {
                if (!value1.equals(value2)) { // Do string comparison
                    return true;
                }
            } else { // Do double comparison
                // For NOT with a comma list, one differing part is enough: "1,2" against 1 is true
                // because 2 differs.
                if (value1.contains(",")) {
                    String[] splitValues = value1.split(",");

                    for(String splitValue : splitValues){
                        Double doubleSplitValue = Double.parseDouble(splitValue);

                        if (!doubleSplitValue.equals(doubleValue2)) {
                            return true;
                        }
                    }
                } else if (!doubleValue1.equals(doubleValue2)) {
                    return true;
                }
            }
        } else if (conditionType.equals("HAS")) {
            // This is a case-sensitive substring test. An empty value on either side never
            // matches.
            if (value1.contains(value2) && !value1.equals("") && !value2.equals("")) {
                return true;
            }
        } else if (conditionType.equals(">=")) {
            // This is an unboxed primitive comparison, so NaN on either side gives false.
            if (doubleValue1 >= doubleValue2) {
                return true;
            }
        } else if (conditionType.equals("<=")) {
            if (doubleValue1 <= doubleValue2) {
                return true;
            }
        } else if (conditionType.equals("<>")) {
            if (!doubleValue1.equals(doubleValue2)) {
                return true;
            }
        } else if (conditionType.equals(">")) {
            if (doubleValue1 > doubleValue2) {
                return true;
            }
        } else if (conditionType.equals("<")) {
            if (doubleValue1 < doubleValue2) {
                return true;
            }
        }
        // An unknown conditionType falls through to false.
        return false;
    }


    /**
     * Evaluates condition using condition tree id and applies corresponding updates to certain columns in the grid.
     *
     * @param id The id of the condition tree to be evaluated.
     */
    public void EvaluateConditionTreeByGroupId(Integer id){
        ConditionTree conditionTree = currentRowData.parentForm.conditionGroupList.get(id);

        // On true the tree's own action is applied, and on false ResetRow applies its inverse, so
        // the column is set one way or the other on every evaluation.
        if(eval(conditionTree.MyConditions)){
            //Do logic to do the desired action
            UpdateRow(conditionTree.action, conditionTree.controlToAction, conditionTree.updateList);
        } else {
            //Reset the changes with the opposite action
            ResetRow(conditionTree.controlToAction, conditionTree.action);
        }

    }

    /**
     * Evaluates condition using condition id and applies corresponding updates to certain columns in the grid.
     *
     * @param id The id of the condition to be evaluated.
     *
     * @return True if the condition evaluates as true, false otherwise or if it cannot be found.
     */
    public Boolean EvaluateCondition(Integer id){
        // Stays false when no condition has this id, and then no update or reset happens.
        Boolean result = false;
        // Select conditions are looked up in a different list from the one eval(ConditionBranch)
        // searches.
        SelectCondition myCondition = (SelectCondition) getConditionByID(id, currentRowData.selectGridConditions);

        if (myCondition != null) {
            result = eval(myCondition);
            if (result) {
                // Do logic to do the desired action
                UpdateRow(ActionType.UpdateSelectGroup, myCondition.controlToAction, myCondition.updateList);
            } else {
                // Reset the changes with the opposite action
                ResetRow(myCondition.controlToAction, ActionType.UpdateSelectGroup);
            }
        }

        return result;
    }


    /**
     * Gets the column index from a field name of the form "x.index".
     *
     * @param fieldName The field name holding the index after the dot.
     *
     * @return The index after the dot.
     */
    private int getIndexFromDouble(String fieldName){
        // For example, "4.12" gives 12. A name without a dot throws
        // ArrayIndexOutOfBoundsException, and a non-integer suffix throws NumberFormatException.
        String[] splitFieldName = fieldName.split("\\.");
        return Integer.parseInt(splitFieldName[1]);
    }

    /**
     * Evaluates all conditions in a condition branch, recursively evaluating conditions within it.
     *
     * @param conditionBranch The condition branch to evaluate.
     *
     * @return True if the branch evaluates as true according to its operator, otherwise false.
     */
    public boolean eval(ConditionBranch conditionBranch){
        // Operator 0 is AND and 1 is OR; any other value gives false. Evaluation stops at the
        // first deciding entry, so later conditions may not run.
        if(conditionBranch.operator == 0) { //AND operator
            for (ConditionChain condition : conditionBranch.conditions) {

                // Each entry either names a condition by id or holds a nested branch, which is
                // evaluated recursively.
                if (condition.conditionId != null) { //Evaluate condition using condition id
                    //Get the condition by the Id
                    Condition myCondition = getConditionByID(condition.conditionId, currentRowData.gridConditions);
                    // An id with no matching condition is skipped, so it does not make an AND
                    // false.
                    if (myCondition != null) {
                        if (!eval(myCondition)) {
                            return false;
                        }
                    }
                } else {
                    if(!eval(condition.MyConditions)){ //If the next sub-condition does not evaluate as true
                        return false; //Return false immediately.
                    }
                }
            }
            // An AND with no entries, or with only unknown ids, is true.
            return true; //All conditions must be true if controlling operator is an AND.
        } else if (conditionBranch.operator == 1){ //OR operator
            for (ConditionChain condition : conditionBranch.conditions) {

                if(condition.conditionId != null){ //Evaluate condition using condition id
                    //Get the condition by the Id
                    Condition myCondition = getConditionByID(condition.conditionId, currentRowData.gridConditions);
                    // An unknown id is skipped here too, so an OR made only of unknown ids is
                    // false.
                    if(myCondition != null){
                        if(eval(myCondition)){ //Check to see if the condition is true
                            return true; //Return true and finish calculations for this tree.
                        }
                    }
                } else {
                    if(eval(condition.MyConditions)){ // If the next potential branching condition tree is true.
                        return true; //Return true and complete the tree evaluation
                    }
                }
            }
        }

        // Reached by an OR with no true entry, including an empty one.
        return false;
    }

    /**
     * Gets the condition object corresponding to the given condition id.
     *
     * @param id The id of the condition to be retrieved.
     * @param conditions The conditions to search.
     *
     * @return The resulting condition, null if the condition cannot be found.
     */
    private Condition getConditionByID(Integer id, ArrayList<Condition> conditions){

        // This is a linear search; with duplicate ids the first in list order wins. id must not be
        // null.
        for (Condition condition : conditions){
            if(id.equals(condition.conditionId)){
                return condition;
            }
        }

        return null;
    }

    /**
     * Evaluates a condition object.
     *
     * @param condition The condition to be evaluated.
     *
     * @return True if the condition evaluates as true, otherwise false.
     */
    public boolean eval(Condition condition){
        String value1 = "";
        String value2 = "";
        boolean bothControls = false;

        // The literal string "null" in controlA marks a single-control condition, compared against
        // a fixed value instead of a second control.
        if(condition.controlA.equals("null")){
            GridRowInfo rowInformation = currentRowData.idRefHashMap.get(condition.controlTag);

            // Only GONE counts as hidden; INVISIBLE controls are still evaluated.
            if(rowInformation != null) {
                //Only evaluate if it is not hidden, or the condition box allows hidden objects
                if (rowInformation.getVisibility() == View.GONE && !condition.activateIfHidden) {
                    //Cannot evaluate as control is hidden.
                    return false;
                } else {
                    // The column index is the part of controlTag after the dot.
                    value1 = currentRowData.getValueByIndex(getIndexFromDouble(condition.controlTag));

                    // equals is needed because NaN never equals itself with ==. A NaN value means
                    // the comparison uses the stateTest text instead of a number.
                    if(!condition.value.equals(Double.NaN)){
                        value2 = condition.value.toString();
                    }
                    else{
                        value2 = condition.stateTest;
                    }
                }
            } else {
                //Return false as the ID was not found in the idHashMap.
                return false;
            }
        } else {

            GridRowInfo rowInformationControlOne = currentRowData.idRefHashMap.get(condition.controlA);
            GridRowInfo rowInformationControlTwo = currentRowData.idRefHashMap.get(condition.controlB);

            if(rowInformationControlOne != null && rowInformationControlTwo != null){

                //Only evaluate if neither is hidden, or the condition box allows hidden objects
                if((rowInformationControlOne.getVisibility() == View.GONE || rowInformationControlTwo.getVisibility() == View.GONE) && !condition.activateIfHidden){
                    //Cannot evaluate as a control is hidden.
                    return false;
                } else {
                    // bothControls switches EQUALS and NOT to exact string comparison, so "5" and
                    // "5.0" differ there.
                    value1 = currentRowData.getValueByIndex(getIndexFromDouble(condition.controlA));
                    value2 = currentRowData.getValueByIndex(getIndexFromDouble(condition.controlB));
                    bothControls = true;
                }

            } else {
                //At least one of controlA and controlB was not found in the idHashMap
                return false;
            }

        }

        return evaluateComparison(value1, value2, condition.type, bothControls);
    }

    /**
     * Performs update to the given column.
     *
     * @param actionType The type of update to be performed to the column (such as hide or show).
     * @param controlToAction The ID of the column that is affected by the update.
     * @param updateList The list of values if the action type is UpdateSelectGroup.
     */
    public void UpdateRow(ActionType actionType, Double controlToAction, ArrayList<String> updateList){
        // Row keys are the string form of the column Double, so 3.2 becomes "3.2".
        GridRowInfo rowInformation = currentRowData.idRefHashMap.get(String.valueOf(controlToAction));
        GridUpdateInfo updateInfo = new GridUpdateInfo();

        updateInfo.setColID(controlToAction);

        if (rowInformation != null) {
            // Action types other than these three send an update carrying only the column id.
            switch (actionType) {
                case Show:
                    updateInfo.setVisibility(View.VISIBLE);
                    rowInformation.setVisibility(View.VISIBLE);
                    break;

                case Hide:
                    updateInfo.setVisibility(View.GONE);
                    rowInformation.setVisibility(View.GONE);
                    break;

                case UpdateSelectGroup:
                    updateInfo.setUpdateList(updateList);
                    break;
            }
            currentRowData.updateGrid(updateInfo);
            // rowInformation is updated before the dependency check, and eval reads that
            // visibility to decide whether a hidden control is evaluated.
            currentRowData.checkGridDependenciesByID(controlToAction);
        }
    }

    /**
     * Performs the opposite update action to the given column.
     *
     * @param controlToAction The ID of the column that is affected by the update.
     * @param actionType The type of update to be performed to the column (such as hide or show).
     */
    public void ResetRow(Double controlToAction, ActionType actionType){
        // Mirrors UpdateRow with each action inverted; columns missing from idRefHashMap are
        // ignored.
        GridRowInfo rowInformation = currentRowData.idRefHashMap.get(String.valueOf(controlToAction));
        GridUpdateInfo updateInfo = new GridUpdateInfo();

        updateInfo.setColID(controlToAction);

        if (rowInformation != null) {
            switch(actionType){
                case Show:
                    updateInfo.setVisibility(View.GONE);
                    rowInformation.setVisibility(View.GONE);
                    break;

                case Hide:
                    updateInfo.setVisibility(View.VISIBLE);
                    rowInformation.setVisibility(View.VISIBLE);
                    break;

                case UpdateSelectGroup:
                    // A select group is reset to an empty list, not to its earlier contents.
                    updateInfo.setUpdateList(new ArrayList<>());
                    break;
            }
            currentRowData.updateGrid(updateInfo);
            currentRowData.checkGridDependenciesByID(controlToAction);
        }
    }

}
