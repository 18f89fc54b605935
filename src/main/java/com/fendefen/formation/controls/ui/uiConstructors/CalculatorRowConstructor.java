/*
 * Turns a calculator row's "option" JSON into a CalcOption with two labels, an operation, a result
 * label and a list of row strings. For every entry in the inherited language map, the constructor
 * also stores a CalcOption parsed for that language. changeLanguage copies the chosen language's
 * labels and rows into the calculatorDetails object, so anyone holding the result of
 * getCalculatorDetails sees the switch.
 */
package com.fendefen.formation.controls.ui.uiConstructors;

import com.fendefen.formation.classes.CalcOption;
import com.fendefen.formation.classes.LanguageData;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalculatorRowConstructor extends RowConstructor {
    private final CalcOption calculatorDetails;

    public CalculatorRowConstructor(JSONObject rowData, Integer sortNo) {
        super( rowData, sortNo );
        calculatorDetails = getCalcFromJSON(rowData);
        JSONObject languages = rowData.optJSONObject("languages");
        // "Original" gets its own CalcOption parsed from rowData, apart from calculatorDetails.
        // Other keys are parsed from languages.<key>, and a key with no translation gets an empty
        // CalcOption.
        for (Map.Entry<String, LanguageData> set : languageDataHashMap.entrySet()) {
            // Get key and value from language hash map
            String key = set.getKey();
            LanguageData langData = set.getValue();

            if (!key.equals("Original")) {
                JSONObject translationData = languages.optJSONObject(key);
                CalcOption calcOption = getCalcFromJSON(translationData);
                langData.calcOption = calcOption;
            } else {
                langData.calcOption = getCalcFromJSON(rowData);
            }
        }
    }

    public CalcOption getCalculatorDetails() {
        return calculatorDetails;
    }

    /**
     * A null object, or one without "option", yields a CalcOption with its defaults. Missing
     * strings become "", and each entry in "rows" is read as a string, so [\"a\", 2] gives "a" and
     * "2".
     */
    private CalcOption getCalcFromJSON(JSONObject data) {
        CalcOption calculatorDetails = new CalcOption();

        if (data != null) {
            JSONObject calcInfo = data.optJSONObject("option");

            if (calcInfo != null) {
                calculatorDetails.label1 = calcInfo.optString("label1");
                calculatorDetails.label2 = calcInfo.optString("label2");
                calculatorDetails.operation = calcInfo.optString("operation");
                calculatorDetails.resultLabel = calcInfo.optString("result_label");

                JSONArray calculatorRows = calcInfo.optJSONArray("rows");

                if (calculatorRows != null) {
                    int rowCount = calculatorRows.length();
                    // The rows list is only replaced when a "rows" array exists; otherwise it
                    // keeps whatever CalcOption starts with.
                    calculatorDetails.rows = new ArrayList<>();

                    for (int i = 0; i < rowCount; i++) {
                        calculatorDetails.rows.add( calculatorRows.optString( i ));
                    }
                }
            }
        }
        return calculatorDetails;
    }

    /**
     * Copies label1, label2, resultLabel and rows from the chosen language, while operation keeps
     * its current value. The rows list is assigned, not copied, so it becomes the language's own
     * list. A language missing from the map changes nothing beyond the base class.
     */
    @Override
    public void changeLanguage(String language) {
        super.changeLanguage(language);
        LanguageData languageData = languageDataHashMap.get(language);

        if(languageData != null) {
            calculatorDetails.label1 = languageData.calcOption.label1;
            calculatorDetails.label2 = languageData.calcOption.label2;
            calculatorDetails.resultLabel = languageData.calcOption.resultLabel;
            calculatorDetails.label1 = languageData.calcOption.label1;
            calculatorDetails.rows = languageData.calcOption.rows;
        }
    }
}
