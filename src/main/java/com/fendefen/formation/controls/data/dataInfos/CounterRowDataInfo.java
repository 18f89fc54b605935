/*
 * Adds one integer to a row, counterTrigger, which it reads from the counterCheck key after the
 * base constructor has read the common settings.
 */
package com.fendefen.formation.controls.data.dataInfos;

import java.util.ArrayList;

import org.json.JSONObject;

public class CounterRowDataInfo extends RowDataInfo {

    private
    int counterTrigger;

    public CounterRowDataInfo(JSONObject row, Double controlId, ArrayList<Integer> conditionGroupIds, ArrayList<Integer> selectConditionIds, String rowTag, String rowRef, int order) {
        super(row, controlId, conditionGroupIds, selectConditionIds, rowTag, rowRef, order);

        // Falls back to 0 when counterCheck is missing or is not numeric.
        counterTrigger = row.optInt("counterCheck", 0);
    }

    public int getCounterTrigger() {
        return counterTrigger;
    }

    public void setCounterTrigger(int counterTrigger) {
        this.counterTrigger = counterTrigger;
    }
}
