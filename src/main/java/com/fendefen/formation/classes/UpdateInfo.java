package com.fendefen.formation.classes;

import android.view.View;

import com.fendefen.formation.enums.SummaryType;

/**
 * Sent to a row's observers when its value changes, so summary rows can recalculate.
 */
public class UpdateInfo {
    private final String value;
    private final String tag;
    private final SummaryType summaryType;
    private final boolean includeIfHidden;
    private final int visibility;
    private final String currencyCode;
    private final String label;

    public UpdateInfo(String value, String tag, SummaryType summaryType, boolean includeIfHidden, int visibility, String currencyCode, String label) {
        this.value = value;
        this.tag = tag;
        this.summaryType = summaryType;
        this.includeIfHidden = includeIfHidden;
        this.visibility = visibility;
        this.currencyCode = currencyCode;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getTag() {
        return tag;
    }

    public SummaryType getSummaryType() {
        return summaryType;
    }

    /**
     * A visible row always counts; a hidden one only when it is marked include-if-hidden.
     */
    public boolean isInclude() {
        return visibility == View.VISIBLE || includeIfHidden;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getLabel() {
        return label;
    }
}
