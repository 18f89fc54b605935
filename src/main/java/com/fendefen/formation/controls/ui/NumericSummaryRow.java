/*
 * Shows a calculated numeric row, with an optional currency picker beside the value. initialiseRow
 * sets up the currency dropdown from the loaded exchange rates and attaches this row as the text
 * watcher on the value field. On each change the row shows an error built from the row data's
 * error, formula, variables and hidden flags, then flags values outside the row's minimum and
 * maximum.
 */
package com.fendefen.formation.controls.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.CurrencyExchange;
import com.fendefen.formation.classes.ExchangeItem;
import com.fendefen.formation.controls.data.NumericSummaryRowData;
import com.fendefen.formation.controls.ui.uiConstructors.NumericSummaryRowConstructor;
import com.fendefen.formation.databinding.EditTextRowBinding;

import java.util.ArrayList;
import java.util.Currency;

public class NumericSummaryRow extends CustomTableRow implements TextWatcher {

    private final EditTextRowBinding mBinding;
    /**
     * Reset from the constructor on every initialiseRow call, so a recycled holder never keeps the
     * previous row's setting.
     */
    public Boolean currencyConversion = false;
    private boolean showHiddenError = false;
    private TextWatcher currencyWatcher;

    public NumericSummaryRow(ViewDataBinding binding) {
        super(binding);
        mBinding = (EditTextRowBinding) binding;
    }

    @Override
    public ViewDataBinding getMBinding() {
        return mBinding;
    }

    public void initialiseRow() {
        currencyConversion = ((NumericSummaryRowConstructor) rowConstructor).getShowCurrencyDropdown();
        if (currencyConversion) {
            mBinding.currencyDropdown.setVisibility(View.VISIBLE);
            mBinding.currencyTextView.setVisibility(View.VISIBLE);

            ArrayList<String> codes = new ArrayList<>();
            // When no rates are loaded the list is null, and the dropdown gets an empty option
            // list.
            ArrayList<ExchangeItem> items = CurrencyExchange.getExchangeRates();

            if (items != null) {
                for (ExchangeItem item : items) {
                    codes.add(item.getCurrencyCode());
                }
            }
            //Populate the autoCompleteTextView with ISO currency codes
            mBinding.currencyDropdown.setOptions(codes);
            //Add a text change listener for when the value of the autoCompleteTextView is changed
            if (currencyWatcher == null) {
                // The watcher is built once per holder and then reused, so the removal on the next
                // line finds the same instance.
                currencyWatcher = currencyTextWatcher();
            }
            // Removing before adding means repeated initialiseRow calls on a recycled holder
            // attach the watcher only once, and each edit raises a single toast.
            mBinding.currencyDropdown.removeTextChangedListener(currencyWatcher);
            mBinding.currencyDropdown.addTextChangedListener(currencyWatcher);
        } else {
            mBinding.currencyDropdown.setVisibility(View.GONE);
            mBinding.currencyTextView.setVisibility(View.GONE);

        }

        // Returning false leaves the touch unconsumed, so the dropdown's own touch handling still
        // runs.
        mBinding.currencyDropdown.setOnTouchListener((v, event) -> false);

        mBinding.rowEditText.setTag(rowConstructor.getItemTag());

        //Add this text listener for error and limit display
        mBinding.rowEditText.removeTextChangedListener(this);
        // Same remove-then-add pattern, so this row's callbacks fire once per edit.
        mBinding.rowEditText.addTextChangedListener(this);
    }

    private TextWatcher currencyTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Called when the value of the autocompletetextview is changed.
                //When this happens, update mBinding.currencyTextView
                //to the currency symbol for that ISO code
                String currencyCode = mBinding.currencyDropdown.getText().toString();
                // The literal text "null" is treated like an empty field; both show the
                // not-a-currency toast.
                if (!currencyCode.equals("null") && !currencyCode.isEmpty()) {
                    try {
                        // Currency.getInstance throws IllegalArgumentException for a string that
                        // is not an ISO 4217 code, so partial input such as "US" reaches the catch
                        // below.
                        Currency currency = Currency.getInstance(currencyCode);
                        if (currency.getSymbol() != null) {
                            // getSymbol uses the default locale, so "USD" may show "$" or "US$"
                            // depending on the device.
                            mBinding.currencyTextView.setText(currency.getSymbol());
                        }
                    } catch (IllegalArgumentException e) {
                        Toast.makeText(context, context.getString(R.string.error_not_currency), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.error_not_currency), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }


    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // getErrorString must run first because it recomputes showHiddenError, which the branch
        // below reads.
        String errorString = getErrorString(((NumericSummaryRowData) rowData));

        // A hidden variable shows the full breakdown; otherwise only the row's own error shows,
        // and with neither the error is cleared.
        if (showHiddenError) {
            mBinding.textInputLayout.setErrorEnabled(true);
            mBinding.textInputLayout.setError(errorString);
        } else if (!((NumericSummaryRowData) rowData).getError().equals("")) {
            mBinding.textInputLayout.setErrorEnabled(true);
            mBinding.textInputLayout.setError(((NumericSummaryRowData) rowData).getError());
        } else {
            mBinding.textInputLayout.setError(null);
            mBinding.textInputLayout.setErrorEnabled(false);
        }
    }

    private String getErrorString(NumericSummaryRowData numericSummaryRowData) {
        showHiddenError = false;
        StringBuilder errorString;

        if (!numericSummaryRowData.getError().equals("")) {
            // An existing error comes first, followed by a newline, ahead of the formula.
            errorString = new StringBuilder(numericSummaryRowData.getError() + "\n");
        } else {
            errorString = new StringBuilder();
        }

        errorString.append(numericSummaryRowData.getFormula());
        for (String variable : numericSummaryRowData.getVariables()) {
            // With formula "A+B", variable A labelled "Width" with value 3 and hidden, this
            // produces "A+B\nA (Width) = 3 (Hidden)".
            errorString.append("\n").append(variable).append(" (").append(numericSummaryRowData.getLabels().get(variable)).append(") = ").append(numericSummaryRowData.getValues().get(variable));
            Boolean hidden = numericSummaryRowData.getHidden().get(variable);
            // A variable with no hidden entry is treated as visible.
            if (hidden != null) {
                if (hidden) {
                    errorString.append(" (Hidden)");
                    showHiddenError = true;
                }
            }
        }

        return errorString.toString();
    }


    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void afterTextChanged(Editable s) {
        // The limits are checked again after every edit, once the text has changed.
        checkLimits();
    }

    private void checkLimits() {
        // The warning is hidden first and only shown again when the current value fails the check.
        mBinding.limitText.setVisibility(View.GONE);
        mBinding.limitText.setText(context.getString(R.string.error_outside_of_limits, rowData.getMinimumValue(), rowData.getMaximumValue()));

        if (rowData.getHasLimits()) {
            // A non-numeric value counts as 0, so an empty field with minimum 5 shows the warning.
            double value = 0;
            if (isNumeric(rowData.value)) {
                value = Double.parseDouble(rowData.value);
            }
            if ((value < rowData.getMinimumValue()) || (value > rowData.getMaximumValue()))
                mBinding.limitText.setVisibility(View.VISIBLE);
        }
    }

    private boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
