package com.fendefen.formation.controls.data;

import com.fendefen.formation.controls.data.dataInfos.RowDataInfo;

import java.util.ArrayList;

/**
 * Row whose value drives the parent form's conditional logic. The condition group ids and select
 * condition ids come from the row info.
 */
public class ConditionalRowData extends RowData {

    public ArrayList<Integer> conditionGroups = new ArrayList<>();
    public ArrayList<Integer> selectConditionIds = new ArrayList<>();

    public ConditionalRowData() {
    }

    public ConditionalRowData(RowDataInfo rowDataInfo) {
        super(rowDataInfo);

        if (!rowDataInfo.getMetaDataLink().equals("")) {
            setValue(rowDataInfo.getMetaDataLink());
        } else {
            setValue(rowDataInfo.getDefaultValue());
        }
        conditionGroups = rowDataInfo.getConditionGroupIds();
        selectConditionIds = rowDataInfo.getSelectConditionIds();
    }

    /**
     * Gets called, whenever the value of a row has changed.
     * Checks all parent Ids for this row in the Logic and processes them
     */
    @Override
    public void checkDependencies() {
        // A group id of -1 stands for no group and is skipped. The select conditions are only
        // evaluated when conditionGroups is non-null.
        if (conditionGroups != null) {
            for (Integer pid : conditionGroups) {
                if (pid != -1) {
                    parentForm.logic.EvaluateConditionTreeByGroupId(pid);
                }
            }
            // stop at the first select condition that evaluates to true
            for (Integer id : this.selectConditionIds) {
                if (parentForm.logic.EvaluateConditionByID(id)) {
                    break;
                }
            }
        }
    }

    @Override
    public void setValue(String value) {
        // This has to be compared before super.setValue replaces this.value. Setting an unchanged
        // value does not re-evaluate any conditions.
        boolean valueChanged = !this.value.equals(value);

        super.setValue(value);

        // if value has changed, check if dependencies need to be changed
        if (valueChanged) {
            this.checkDependencies();
        }
    }

    @Override
    public void setCurrentVisibility(int currentVisibility) {
        super.setCurrentVisibility(currentVisibility);
        // A visibility change re-evaluates the conditions even when the value itself stays the
        // same.
        checkDependencies();
    }

    @Override
    public boolean emptyRow() {
        // Only an empty string counts as empty here.
        if (value.equals("")) return true;
        else return false;
    }
}
