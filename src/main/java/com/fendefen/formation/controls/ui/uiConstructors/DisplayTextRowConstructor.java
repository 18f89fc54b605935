/*
 * Reads option.accept into showAcknowledgeBox. On a language switch it also replaces the row's
 * default value with that language's default value.
 */
package com.fendefen.formation.controls.ui.uiConstructors;

import com.fendefen.formation.classes.LanguageData;

import org.json.JSONObject;

public class DisplayTextRowConstructor extends RowConstructor {
    /**
     * Stays null when the row has no "option" object, so unboxing the getter's result then throws
     * NullPointerException.
     */
    private Boolean showAcknowledgeBox;

    public DisplayTextRowConstructor(JSONObject rowData, Integer sortNo) {
        super( rowData, sortNo );
        JSONObject optionData = rowData.optJSONObject("option");

        if (optionData != null) {
            showAcknowledgeBox = optionData.optBoolean("accept", false);
        }

    }

    public Boolean getShowAcknowledgeBox() {
        return showAcknowledgeBox;
    }

    @Override
    public void changeLanguage(String language) {
        super.changeLanguage(language);
        LanguageData languageData = languageDataHashMap.get(language);

        if(languageData != null) {
            // Display text shows its default value, so the translated default value has to be
            // swapped in here as well as the base-class changes.
            setDefaultValue( languageData.defaultValue );
        }
    }
}
