/*
 * Builds text by substituting observed rows' values into a template formula. References in braces
 * or square brackets become variables that start as empty strings. Each UpdateInfo stores that
 * row's value, or an empty string when the row is excluded, and then the substitution runs again.
 */
package com.fendefen.formation.controls.data;

import com.fendefen.formation.classes.UpdateInfo;
import com.fendefen.formation.controls.data.dataInfos.RowDataInfo;
import com.fendefen.formation.enums.SummaryType;

import java.util.HashMap;
import java.util.Observable;

/**
 * This class is used for summary row fields which contain text
 */
public class TextSummaryRowData extends SummaryRowData {

    HashMap<String, String> values = new HashMap<>();


    public TextSummaryRowData(RowDataInfo rowDataInfo) {
        super(rowDataInfo);

        for (String ref : formulaHelper.getRefsFromText(formula)) {
            String varTemp;
            // Only one kind of bracket is stripped per reference, chosen by whether the reference
            // contains {.
            if (ref.contains("{")) {
                varTemp = ref.replace("{", "").replace("}", "");
            } else {
                varTemp = ref.replace("[", "").replace("]", "");
            }

            variables.add(varTemp);
            values.put(varTemp, "");
        }

    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof UpdateInfo) {
            UpdateInfo updateInfo = ((UpdateInfo) arg);
            if (updateInfo.isInclude()) {
                String s = updateInfo.getValue();
                if (updateInfo.getSummaryType() == SummaryType.NORMAL) {
                    // A NORMAL update is keyed through the tag-to-reference map, while other
                    // summary types use the tag itself.
                    values.put(rowTagToRefMap.get(updateInfo.getTag()), s);
                } else {
                    values.put(updateInfo.getTag(), s);
                }
            } else {
                if (updateInfo.getSummaryType() == SummaryType.NORMAL) {
                    values.put(rowTagToRefMap.get(updateInfo.getTag()), "");
                } else {
                    values.put(updateInfo.getTag(), "");
                }


            }
            runFormula();
        }

    }


    /**
     * Runs the formula that this row contains
     */
    @Override
    public void runFormula() {
        String newFormula = formula;
        for (String key : variables) {
            String val = values.get(key);
            if (val != null) {
                // The bracket style is recovered from the key, where a leading digit means braces.
                // For example, formula Total {3} with value 5 for key 3 gives Total 5.
                if (Character.isDigit(key.charAt(0))) {
                    newFormula = newFormula.replace("{" + key + "}", val);
                } else {
                    newFormula = newFormula.replace("[" + key + "]", val);
                }

            }
        }
        sumValue.set(newFormula);
        // Unlike the numeric summary, the raw value and the display text are the same string.
        setValue(newFormula);
    }


}
