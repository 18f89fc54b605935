/*
 * Adds a check of the whole row value against the row's input validation pattern.
 */
package com.fendefen.formation.controls.data;

import android.util.Log;

import com.fendefen.formation.controls.data.dataInfos.RowDataInfo;

import java.util.regex.Pattern;

public class InputRowData extends ConditionalRowData {

    Boolean patternMatches;

    public InputRowData(RowDataInfo rowDataInfo) {
        super(rowDataInfo);
    }

    @Override
    public boolean emptyRow() {
        if (this.value.equals("")) return true;
        else return false;
    }

    public boolean checkPattern() {
        // Pattern.matches requires the entire value to match, not just a part of it, and the
        // result is also kept in patternMatches.
        patternMatches = Pattern.matches(inputValidation.pattern(), value);
        if (patternMatches == false){
            Log.d("InputRowData", "checkPattern: Failed to check");
        }
        return patternMatches;
    }
}
