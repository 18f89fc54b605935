/*
 * Shows a currency amount field with a symbol label and, when the constructor asks for it, a
 * dropdown of currency codes taken from the exchange rates. initialiseRow sets the decimal filter
 * and the starting symbol from the row data's currency code. The row then acts as the dropdown's
 * text watcher, so choosing a code updates the symbol.
 */
package com.fendefen.formation.controls.ui;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.classes.CurrencyExchange;
import com.fendefen.formation.classes.ExchangeItem;
import com.fendefen.formation.controls.data.CurrencyRowData;
import com.fendefen.formation.controls.ui.uiConstructors.CurrencyRowConstructor;
import com.fendefen.formation.databinding.CurrencyRowBinding;
import com.fendefen.formation.helpers.DecimalDigitsInputFilter;

import java.util.ArrayList;
import java.util.Currency;

public class CurrencyRow extends CustomTableRow implements TextWatcher {

    private final CurrencyRowBinding mBinding;

    public CurrencyRow(ViewDataBinding mBinding) {
        super(mBinding);
        this.mBinding = (CurrencyRowBinding) mBinding;
    }

    @Override
    public CurrencyRowBinding getMBinding() {
        return mBinding;
    }

    @Override
    public void initialiseRow() {
        mBinding.rowEditText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(((CurrencyRowConstructor) rowConstructor).getDecimalLimit())});

        CurrencyRowData rowData = (CurrencyRowData) this.rowData;

        String currencyCode = rowData.currencyCode;

        // Currency.getInstance throws IllegalArgumentException for a code that is not ISO 4217, so
        // rowData.currencyCode must hold a valid one; getSymbol depends on the default locale, for
        // example "USD" may show as "$" or "US$".
        Currency currency = Currency.getInstance(currencyCode);
        String symbol = currency.getSymbol();

        if (symbol != null) {
            mBinding.currencyTextView.setText(symbol);
        }

        if (((CurrencyRowConstructor) rowConstructor).isShowCurrencyDropdown()) {
            populateCurrencyDropdown();
        }

    }

    void populateCurrencyDropdown() {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<ExchangeItem> exchangeRates = CurrencyExchange.getExchangeRates();

        // With no exchange rates the dropdown gets no options and no watcher.
        if (exchangeRates != null && exchangeRates.size() > 0) {
            for (ExchangeItem item : exchangeRates) {
                items.add(item.getCurrencyCode());
            }

            mBinding.currencyDropdown.setOptions(items);
            // Removing first keeps a single registration when the row is initialised again, so
            // onTextChanged runs once per edit.
            mBinding.currencyDropdown.removeTextChangedListener(this);
            mBinding.currencyDropdown.addTextChangedListener(this);
            // Returning false leaves every touch to the dropdown's own handling.
            mBinding.currencyDropdown.setOnTouchListener((v, event) -> false);

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change to the dropdown text. Text that is not a currency code, such as the
        // "please select" entry, leaves the symbol as it is.
        Currency currency;
        try {
            currency = Currency.getInstance(mBinding.currencyDropdown.getText().toString());
        } catch (IllegalArgumentException e) {
            return;
        }
        String symbol = currency.getSymbol();

        if (symbol != null) {
            mBinding.currencyTextView.setText(symbol);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


}
