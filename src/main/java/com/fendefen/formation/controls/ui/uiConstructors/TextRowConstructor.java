/*
 * Adds text-entry settings to the base row: a regex compiled once from "inputValidationType", a
 * character limit, and flags for input validation and for showing the user ID and filled-form ID.
 */
package com.fendefen.formation.controls.ui.uiConstructors;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class TextRowConstructor extends RowConstructor{

    private final Integer characterLimit;
    private final Pattern sPattern;
    private final boolean inputValidation;
    private final boolean showUserID;
    private final boolean showFilledFormID;

    public TextRowConstructor(JSONObject jsonRow, Integer formStructureId) {
        super(jsonRow, formStructureId);

        // The pattern is compiled while the row is built, so an invalid expression throws a
        // PatternSyntaxException from this constructor.
        sPattern = Pattern.compile(jsonRow.optString("inputValidationType"));
        // The limit comes from "rule" and is 0 when that key is absent.
        characterLimit = jsonRow.optInt("rule");
        inputValidation = jsonRow.optBoolean("inputValidation");
        showUserID = jsonRow.optBoolean("UserID");
        showFilledFormID = jsonRow.optBoolean("ShowFilledFormID");
    }

    public Pattern getsPattern() {
        return sPattern;
    }

    public Integer getCharacterLimit() {
        return characterLimit;
    }

    public boolean isInputValidation(){ return inputValidation; }

    public boolean showFilledFormID(){ return showFilledFormID; }

    public boolean showUserID(){ return showUserID; }
}
