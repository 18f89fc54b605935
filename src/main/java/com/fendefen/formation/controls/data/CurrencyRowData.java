/*
 * Holds an amount row with an optional currency code, saved together as "amount:code". Both parts
 * are pushed to observers whenever either one is set.
 */
package com.fendefen.formation.controls.data;

import com.fendefen.formation.classes.UpdateInfo;
import com.fendefen.formation.controls.data.dataInfos.RowDataInfo;
import com.fendefen.formation.enums.SummaryType;

public class CurrencyRowData extends ConditionalRowData {

    public String currencyCode = "";

    public CurrencyRowData(RowDataInfo rowDataInfo) {
        super(rowDataInfo);
        setCurrencyCode(rowDataInfo.getCurrencyCode());
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        updateObservers();
    }

    public String getSaveValue() {
        // The inverse of setValue: value "12.50" with code "EUR" saves as "12.50:EUR", and with no
        // code only the amount is saved.
        return currencyCode.equals("") ? value : (value + ":" + currencyCode);
    }

    @Override
    public void setValue(String value) {
        // Splits a saved "amount:code" string, while input without a colon keeps the current code.
        // The superclass setter is bypassed, so dependencies and observers run on every call,
        // whether or not the value changed.
        if (value.contains(":")) {
            this.currencyCode = value.split(":")[1];
            value = value.split(":")[0];
        }
        setValidByValue(value);

        this.value = value;
        checkDependencies();
        updateObservers();
    }

    @Override
    public void updateObservers() {
        UpdateInfo updateInfo = new UpdateInfo(this.value,
                rowTag,
                SummaryType.NORMAL,
                this.includeIfHidden,
                this.currentVisibility,
                this.currencyCode,
                rowlabel);

        setChanged();
        notifyObservers(updateInfo);
    }
}
