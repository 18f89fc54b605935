/*
 * Holds one currency's code, description, exchange rate and date added, filled either field by
 * field through the setters or in one step from a currencyData cursor row. Every value, the rate
 * and the date included, is kept as the text that getString returns, so any parsing of the rate is
 * left to the caller.
 */
package com.fendefen.formation.classes;

import android.database.Cursor;

public class ExchangeItem {
    private String currencyCode;
    private String currencyDesc;
    private String exchangeRate;
    private String dateAdded;

    /**
     * Leaves every field null until its setter is called.
     */
    public ExchangeItem() {

    }

    /**
     * Expects the currencyData columns in this order: id, companyID, code, description, rate,
     * DateCreated.
     */
    public ExchangeItem(Cursor cursor) {
        // Columns 0 and 1 are skipped, so a query that selects its columns in another order moves
        // every field.
        this.setCurrencyCode(cursor.getString(2));
        this.setCurrencyDesc(cursor.getString(3));
        this.setExchangeRate(cursor.getString(4));
        this.setDateAdded(cursor.getString(5));
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrencyDesc() {
        return currencyDesc;
    }

    public void setCurrencyDesc(String currencyDesc) {
        this.currencyDesc = currencyDesc;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }
}
