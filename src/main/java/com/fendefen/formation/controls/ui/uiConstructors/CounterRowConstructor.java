/*
 * Stores the row JSON's integer "counterCheck" for getCounterTrigger; a missing or non-numeric
 * value gives 0.
 */
package com.fendefen.formation.controls.ui.uiConstructors;

import org.json.JSONObject;

   public class CounterRowConstructor extends RowConstructor {
    public CounterRowConstructor(JSONObject rowData, Integer sortNo) {
        super( rowData, sortNo );

        counterTrigger = rowData.optInt( "counterCheck" );
    }

    private final Integer counterTrigger;

    public Integer getCounterTrigger() {
        return counterTrigger;
    }
}
