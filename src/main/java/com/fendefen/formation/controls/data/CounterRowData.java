/*
 * Keeps a counter row's value mirrored into a separate counter string on each setValue. On save,
 * it writes the count to the database together with the row tag and the counter trigger read from
 * the row info.
 */
package com.fendefen.formation.controls.data;

import com.fendefen.formation.activities.FormsActivity;
import com.fendefen.formation.controls.data.dataInfos.CounterRowDataInfo;
import com.fendefen.formation.controls.data.dataInfos.RowDataInfo;

public class CounterRowData extends ConditionalRowData {

    public String counterValue = "";
    private boolean filledFromSave;
    private final int counterTrigger;

    public CounterRowData(RowDataInfo rowDataInfo) {
        super(rowDataInfo);
        counterTrigger = ((CounterRowDataInfo) rowDataInfo).getCounterTrigger();
        // Field initializers run after the superclass constructor, so counterValue is back to
        // empty here even if super() set a value. This line starts every new counter at "0".
        setCounterValue("0"); // default value is 0
    }

    public String getCounterValue() {
        return counterValue;
    }

    public void setCounterValue(String counterValue) {
        this.counterValue = counterValue;
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        setCounterValue(value);
    }

    // when saving, we set/replace the count in the database
    public String getSaveValue() {
        // Rows filled from a saved form skip the database write. counterValue must parse as an
        // integer here, or Integer.parseInt throws NumberFormatException.
        if (!filledFromSave && !counterValue.equals("")) {
            FormsActivity.getInstance().saveCountersToDb(rowTag, Integer.parseInt(counterValue), counterTrigger);
        }
        return counterValue;
    }

    public boolean isFilledFromSave() {
        return filledFromSave;
    }

    public void setFilledFromSave(boolean filledFromSave) {
        this.filledFromSave = filledFromSave;
    }

}
