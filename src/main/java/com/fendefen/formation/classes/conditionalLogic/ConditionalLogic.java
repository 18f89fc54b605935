/*
 * Evaluates a form's conditional rules and shows, hides, counts or filters the affected rows.
 * EvaluateConditionTree and EvaluateConditionTreeByGroupId walk a ConditionBranch with
 * evalConditionTree, which resolves leaf ids against currentForm.formConditions and combines them
 * by AND or OR. EvaluateConditionByID does the same for a single select condition. A true result
 * goes to UpdateRow to apply the action, and a false one goes to ResetRow to undo it. Rows are
 * found through currentForm, by numeric control id with binarySearch or by tag with getRowData,
 * and visibility changes are mirrored into FormsActivity's constructors.
 */
package com.fendefen.formation.classes.conditionalLogic;

import android.util.Log;
import android.view.View;

import com.fendefen.formation.activities.FormsActivity;
import com.fendefen.formation.classes.UserFormCounter;
import com.fendefen.formation.controls.data.CounterRowData;
import com.fendefen.formation.controls.data.RowData;
import com.fendefen.formation.controls.data.misc.Form;
import com.fendefen.formation.controls.ui.uiConstructors.SelectRowConstructor;
import com.fendefen.formation.enums.ActionType;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class ConditionalLogic {
    private final Form currentForm;
    /**
     * Static and shared by every instance; each UpdateRow call sets it and this class never clears
     * it.
     */
    public static boolean hasChanged = false;

    public ConditionalLogic(Form currentForm) {
        this.currentForm = currentForm;
    }

    /**
     * Show is handled before the switch, which has no Show case, and only for rows the user has
     * permission for. Hide, Counter and UpdateSelectGroup apply regardless of permission.
     */
    public void UpdateRow(ActionType action, Double controlToAction, ArrayList<String> updateList) {
        hasChanged = true;
        RowData rowData = currentForm.binarySearch(controlToAction);
        if (action.equals(ActionType.Show) && rowData.hasUserPermission()) {
            rowData.setCurrentVisibility(View.VISIBLE);
            rowData.checkDependencies();

            // Only tagged rows get a constructor in FormsActivity.
            if (rowData.getRowTag() != null)
                FormsActivity.getInstance().addConstructor(controlToAction, currentForm.formStructureId, rowData.getRowTag());
        }
        switch (action) {
            case Hide:
                rowData.setCurrentVisibility(View.GONE);
                rowData.checkDependencies();

                FormsActivity.getInstance().removeConstructor(controlToAction, currentForm.formStructureId, rowData.getRowTag());
                break;
            case Counter:
                // Counter rows must be CounterRowData. A row filled from a saved form keeps its
                // value; otherwise it takes the next stored counter for the current form id, and
                // its tag is recorded in tempCounterValues.
                if (!((CounterRowData) rowData).isFilledFromSave()) {
                    rowData.setValue(String.valueOf(getCounterValue(FormsActivity.getInstance().getFormID(), rowData.getRowTag())));
                    FormsActivity.tempCounterValues.put(rowData.getRowTag(), true);
                }
                break;

            case UpdateSelectGroup:
                // Narrows the select row's child items to updateList, then refreshes the form.
                SelectRowConstructor src = (SelectRowConstructor) currentForm.getRowUI(rowData.getRowTag());
                src.updateChildItems(updateList);

                FormsActivity.getInstance().updateForm();
                break;
        }
    }

    /**
     * Undoes UpdateRow; its parameter order is (controlToAction, action), the reverse of
     * UpdateRow. Hide makes the row visible again if the user has permission, Show hides it,
     * Counter resets the value to "0" and drops the tempCounterValues entry, and UpdateSelectGroup
     * restores the child items. Any exception, such as a missing row or a failed cast, is logged
     * at debug level and swallowed.
     */
    public void ResetRow(Double controlToAction, ActionType action) {
        try {
            RowData rowData = currentForm.binarySearch(controlToAction);
            if (action.equals(ActionType.Hide) && rowData.hasUserPermission()) {
                rowData.setCurrentVisibility(View.VISIBLE);

                FormsActivity.getInstance().addConstructor(controlToAction, currentForm.formStructureId, rowData.getRowTag());
            }
            switch (action) {
                case Counter:
                    if (!((CounterRowData) rowData).isFilledFromSave()) {
                        FormsActivity.tempCounterValues.remove(rowData.getRowTag());
                        rowData.setValue("0");
                    }
                    break;
                case UpdateSelectGroup:
                    SelectRowConstructor src = (SelectRowConstructor) currentForm.getRowUI(rowData.getRowTag());
                    src.resetChildItems();

                    FormsActivity.getInstance().updateForm();
                    break;
                case Show:
                    rowData.setCurrentVisibility(View.GONE);
                    FormsActivity.getInstance().removeConstructor(controlToAction, currentForm.formStructureId, rowData.getRowTag());
                    break;
            }
            // Runs for every action here, whereas UpdateRow calls checkDependencies only for Show
            // and Hide.
            rowData.checkDependencies();
        } catch (Exception ex) {
            Log.d("exception", ex.toString());
        }
    }

    /**
     * Operator 0 is AND and returns false at the first false node; operator 1 is OR and returns
     * true at the first true node; any other operator gives false. An empty AND list gives true
     * and an empty OR list gives false. Each node is either a condition id or a nested branch, and
     * an unknown id evaluates false. Example: AND of [c1 true, OR of [c2 false, c3 true]] gives
     * true.
     */
    public boolean evalConditionTree(ConditionBranch MyConditions) {
        boolean truthValue = false;

        if (MyConditions.operator == 0) {
            for (ConditionChain curNode : MyConditions.conditions) {
                if (curNode.conditionId != null) {
                    if (!evalCondition(getConditionByID(curNode.conditionId, currentForm.formConditions))) {
                        return false;
                    }
                } else {
                    if (!evalConditionTree(curNode.MyConditions))
                        return false;
                }
            }
            truthValue = true;
        } else if (MyConditions.operator == 1) {
            for (ConditionChain curNode : MyConditions.conditions) {
                if (curNode.conditionId != null) {
                    if (evalCondition(getConditionByID(curNode.conditionId, currentForm.formConditions)))
                        return true;
                } else {
                    if (evalConditionTree(curNode.MyConditions)) {
                        return true;
                    }
                }
            }
        }
        return truthValue;
    }

    /**
     * Linear search that returns the first match, or null when nothing matches.
     */
    private Condition getConditionByID(Integer conditionId, ArrayList<Condition> conditionList) {
        for (Condition curCondition : conditionList) {
            if (Objects.equals(conditionId, curCondition.conditionId)) {
                return curCondition;
            }
        }
        return null;
    }

    /**
     * Both strings must be non-empty, or the result is false. Only plain decimals matching the
     * pattern are parsed, so "+5", ".5" or "1e3" stay NaN, and <, <=, > and >= are false for any
     * NaN operand. With isCompareCombo set, EQUALS and NOT compare the raw strings instead of
     * numbers.
     */
    private static boolean evaluateComparison(String controlA, String controlB, String type, boolean isCompareCombo) {
        Double dControlA = Double.NaN;
        Double dControlB = Double.NaN;

        if (!controlA.isEmpty() && !controlB.isEmpty()) {
            if (controlA.matches("-?\\d+(\\.\\d+)?")) {  //match a decimal number
                try {
                    dControlA = Double.parseDouble(controlA);
                } catch (NumberFormatException ex) {
                    dControlA = Double.NaN;
                }
            }
            if (controlB.matches("-?\\d+(\\.\\d+)?")) {  //match a decimal number
                try {
                    dControlB = Double.parseDouble(controlB);
                } catch (NumberFormatException ex) {
                    dControlB = Double.NaN;
                }
            }

            if (type.equals("EQUALS")) {
                if (isCompareCombo) {
                    if (controlA.equals(controlB))
                        return true;
                } else {
                    // A comma list in controlA matches if any item equals controlB as a number.
                    // For example, "1,3,5" against "3" parses to [1.0, 3.0, 5.0], which contains
                    // 3.0, so the result is true. A non-numeric item throws NumberFormatException
                    // out of this method.
                    if (controlA.contains(",")) {
                        String[] items = controlA.split(",");
                        ArrayList<Double> doubles = new ArrayList<Double>();
                        for (String item : items) {
                            doubles.add(Double.parseDouble(item));
                        }
                        return doubles.contains(dControlB);
                    } else if (dControlA.equals(dControlB))
                        return true;
                }
            } else if (type.equals("NOT")) {
                if (isCompareCombo)
                    return !controlA.equals(controlB);
                else {
                    // The inverse of list membership: the result is false as soon as any item
                    // equals controlB.
                    if (controlA.contains(",")) {
                        String[] items = controlA.split(",");
                        for (String item : items) {
                            if (Double.valueOf(Double.parseDouble(item)).equals(dControlB)) {
                                return false;
                            }
                        }
                        return true;
                    } else {
                        // A single controlA value of -1 never satisfies NOT.
                        if (dControlA.equals(-1.0))
                            return false;
                        return !dControlA.equals(dControlB);
                    }
                }

            } else if (type.equals("HAS")) {
                // Substring test on the raw strings; for example, "abc" HAS "b" is true.
                if (controlA.contains(controlB) && !controlA.equals("") && !controlB.equals(""))
                    return true;
            } else if (type.equals(">=")) {
                if (dControlA >= dControlB)
                    return true;
            } else if (type.equals("<=")) {
                if (dControlA <= dControlB)
                    return true;
            } else if (type.equals("<>")) {
                // Double.equals compares bit patterns, so two NaN values count as equal, while 0.0
                // and -0.0 count as different.
                if (!dControlA.equals(dControlB))
                    return true;
            } else if (type.equals(">")) {
                if (dControlA > dControlB)
                    return true;
            } else if (type.equals("<")) {
                if (dControlA < dControlB)
                    return true;
            }
        }
        return false;
    }

    /**
     * Works in two modes. When controlA is the string "null", the row is found by controlTag and
     * compared as a number with the condition's value, or with stateTest if value is NaN.
     * Otherwise controlA and controlB are numeric control ids, and a non-numeric id throws
     * NumberFormatException. In that mode a missing row yields an empty string and so false, and a
     * found controlB row switches EQUALS and NOT to text comparison. In both modes a row that is
     * GONE makes the condition false unless activateIfHidden is set.
     */
    public boolean evalCondition(Condition controlToCompare) {
        boolean isCompareToText = false;
        String comparer;
        String compareTo = "";

        if (controlToCompare == null)
            return false;

        if (controlToCompare.controlA == null)
            return false;

        if (controlToCompare.controlA.equals("null")) //true false condition where control A is 'null' and a controlTag or value is provided to compare
        {
            RowData rowData = currentForm.getRowData(controlToCompare.controlTag);

            if (rowData != null) {
                if (rowData.getCurrentVisibility() == View.GONE && !controlToCompare.activateIfHidden)
                    return false;

                comparer = rowData.getValue();
            } else {
                return false;
            }
            // Double.equals matches NaN against NaN, so this test detects a NaN value. A row value
            // "3" against the formatted 3.0 parses to 3.0 on both sides, so EQUALS holds.
            if (!controlToCompare.value.equals(Double.NaN)) {
                // Always uses a dot as the decimal separator, e.g. 3.0 gives "3.000000000000".
                compareTo = String.format(Locale.ROOT, "%.12f", controlToCompare.value);
            } else {
                compareTo = controlToCompare.stateTest;
            }
        } else {
            RowData rowData = currentForm.binarySearch(Double.valueOf(controlToCompare.controlA));
            if (rowData != null) {
                if (rowData.getCurrentVisibility() == View.GONE && !controlToCompare.activateIfHidden)
                    return false;

                comparer = rowData.getValue();
            } else {
                comparer = "";
            }
            rowData = currentForm.binarySearch(Double.valueOf(controlToCompare.controlB));
            if (rowData != null) {
                if (rowData.getCurrentVisibility() == View.GONE && !controlToCompare.activateIfHidden)
                    return false;

                compareTo = rowData.getValue();
                isCompareToText = true;
            }
        }

        return evaluateComparison(comparer, compareTo, controlToCompare.type, isCompareToText);
    }

    /**
     * conditionGroupId is used as a zero-based position in conditionGroupList, not matched against
     * each tree's conditionGroupId field. A null form or an empty list does nothing.
     */
    public void EvaluateConditionTreeByGroupId(Integer conditionGroupId) {
        if (currentForm != null) {
            if (currentForm.conditionGroupList != null && currentForm.conditionGroupList.size() > 0) {
                ConditionTree choosenGroup = currentForm.conditionGroupList.get(conditionGroupId);
                if (evalConditionTree(choosenGroup.MyConditions)) {
                    UpdateRow(choosenGroup.action, choosenGroup.controlToAction, choosenGroup.updateList);
                } else {
                    ResetRow(choosenGroup.controlToAction, choosenGroup.action);
                }
            }
        }
    }

    /**
     * Looks the id up in selectConditions, whose entries are cast to SelectCondition. An unknown
     * id returns false without touching any row.
     */
    public Boolean EvaluateConditionByID(Integer conditionIDToEvaluate) {
        SelectCondition choosenCondition = (SelectCondition) getConditionByID(conditionIDToEvaluate, currentForm.selectConditions);
        if (choosenCondition == null)
            return false;
        Boolean shouldUpdate = evalCondition(choosenCondition);
        if (shouldUpdate)
            UpdateRow(ActionType.UpdateSelectGroup, choosenCondition.controlToAction, choosenCondition.updateList);
        else
            ResetRow(choosenCondition.controlToAction, ActionType.UpdateSelectGroup);

        return shouldUpdate;
    }

    public void EvaluateConditionTree(ConditionTree MyConditionTree) {
        if (evalConditionTree(MyConditionTree.MyConditions)) {
            UpdateRow(MyConditionTree.action, MyConditionTree.controlToAction, MyConditionTree.updateList);
        } else {
            ResetRow(MyConditionTree.controlToAction, MyConditionTree.action);
        }
    }


    /**
     * Returns the next counter value for this user, form and tag without storing it: with a stored
     * value of 4 it returns 5 and leaves 4 in the database. On first use it inserts a counter of 0
     * and returns 1. If the database fails to open, it returns 0.
     */
    public int getCounterValue(int formStructureID, String controlTag) {
        int value = 0;
        DatabaseHelper dbHelper = new DatabaseHelper(MyApplication.getContext());
        boolean dbSuccess = dbHelper.open();
        if (dbSuccess) {
            UserFormCounter userFormCounter = dbHelper.getCounterByFormAndControlID(MyApplication.getCurrentUser().getUserID(), formStructureID, controlTag);
            if (userFormCounter == null) {
                userFormCounter = new UserFormCounter();
                userFormCounter.setUserID(MyApplication.getCurrentUser().getUserID());
                userFormCounter.setCounterValue(0);
                userFormCounter.setControlTag(controlTag);
                userFormCounter.setFormStructureID(formStructureID);
                value = 1;
                dbHelper.insertUserFormCounter(userFormCounter);
            } else {
                value = userFormCounter.getCounterValue();
                value++;
            }
            dbHelper.close();
        }
        return value;
    }
}
