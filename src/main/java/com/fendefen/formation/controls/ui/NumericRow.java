package com.fendefen.formation.controls.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fendefen.formation.R;
import com.fendefen.formation.activities.FormsActivity;
import com.fendefen.formation.classes.Verhoeff;
import com.fendefen.formation.controls.data.InputRowData;
import com.fendefen.formation.controls.ui.uiConstructors.NumericRowConstructor;
import com.fendefen.formation.databinding.NumericRowBinding;
import com.fendefen.formation.helpers.DecimalDigitsInputFilter;
import com.fendefen.formation.helpers.MyApplication;

/**
 * ViewHolder class for numeric input rows.
 * Handles input of numeric values with support for decimal precision, range validation,
 * and optional barcode validation.

 * <p>Implements:
 * - {@link TextWatcher}: for monitoring value changes
 * - {@link View.OnFocusChangeListener}: to manage focus state and field visibility
 * - {@link View.OnClickListener}: to handle row tap interactions
 */
public class NumericRow extends CustomTableRow implements TextWatcher, View.OnFocusChangeListener, View.OnClickListener {

    private static final String TAG = NumericRow.class.getSimpleName();
    /**
     * The row uses two fields. rowEditText shows the value and rowEditTextEntry is where it is
     * typed. Gaining focus on the first swaps to the second, and losing focus on the second copies
     * its text back.
     */
    private final NumericRowBinding mBinding; // ViewBinding for row layout
    private Toast toast; // Reused Toast to prevent stacking
    private boolean modified = false;

    /**
     * Constructor for NumericRow.
     * Configures input types, listeners, and initial field visibility.
     *
     * @param binding ViewDataBinding for row UI
     */
    public NumericRow(ViewDataBinding binding) {
        super(binding);
        mBinding = (NumericRowBinding) binding;

        // The row is its own text, focus and click listener for the display field.
        mBinding.rowEditText.addTextChangedListener(this);
        mBinding.rowEditText.setOnFocusChangeListener(this);
        mBinding.rowEditText.setOnClickListener(this);
        mBinding.limitText.setVisibility(View.GONE);

        // This check only logs. The input type below is applied whatever the current type is.
        int inputType = mBinding.rowEditText.getInputType();
        if (inputType == InputType.TYPE_CLASS_NUMBER || inputType == InputType.TYPE_NUMBER_FLAG_SIGNED ||
                inputType == InputType.TYPE_NUMBER_FLAG_DECIMAL) {
            Log.d(TAG, "NumericRow: Changed to Numeric InputType");
        } else {
            Log.d(TAG, "NumericRow: Type changed to: " + inputType);
        }
        mBinding.rowEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mBinding.rowEditTextEntry.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        //Track whether the entry field has been modified
        mBinding.rowEditTextEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the entry field sets this, including the copy made into it when
                // the row gains focus. Nothing shown here resets it.
                modified = true;
            }
        });

        //Add a focus change listener that handles barcode validation. If the rowEditTextEntry view isn't focused,
        //show the rowEditText and hide the rowEditTextEntry
        mBinding.rowEditTextEntry.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                //Handle barcode validation
                if (mBinding.getData() != null && mBinding.getData().isBarcode() && mBinding.rowEditTextEntry.getText().toString().length() > 0) {
                    try {
                        // A checksum failure or an exception clears the entry field and returns
                        // early. rowEditText then keeps its previous value and the entry field
                        // stays visible.
                        if (!Verhoeff.validateVerhoeff(mBinding.rowEditTextEntry.getText().toString())) {
                            mBinding.rowEditTextEntry.setText("");
                            Toast.makeText(context, R.string.error_incorrect_barcode, Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (Exception e) {
                        mBinding.rowEditTextEntry.setText("");
                        Toast.makeText(context, R.string.error_incorrect_barcode, Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                /**
                 * Assign the value of rowEditTextEntry to rowEditText
                 * Show the rowEditText: rowEditText.visibility = VISIBLE
                 * Hide the rowEditTextEntry: rowEditTextEntry.visibility = GONE
                 */
                mBinding.rowEditText.setText(mBinding.rowEditTextEntry.getText().toString());
                // Runs only when barcode validation passed or was not needed.
                mBinding.rowEditText.setVisibility(View.VISIBLE);
                mBinding.rowEditTextEntry.setVisibility(View.GONE);
            }
        });
        //Add this row to a list for future use
        FormsActivity.getInstance().numericRows.add(this);
    }

    /**
     * @return The ViewBinding instance for this row.
     */
    @Override
    public NumericRowBinding getMBinding() {
        return mBinding;
    }

    /**
     * Initializes:
     * - Input filters for decimal limits
     * - Digit-only validation (if needed)
     * - Restriction listeners for modifications
     * - Range check
     */
    public void initialiseRow() {
        mBinding.rowEditText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(((NumericRowConstructor) rowConstructor).getDecimalLimit())});
        // The entry field gets the decimal filter plus a filter that caps the total number of
        // digits.
        mBinding.rowEditTextEntry.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(((NumericRowConstructor) rowConstructor).getDecimalLimit()), new InputFilter() {

            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                //Always allow deleting characters
                if (source.toString().equals("") && dstart < dend) {
                    // Returning null accepts the change unaltered.
                    return null;
                }

                //Always allow a lone decimal point
                if (source.toString().equals(".")) {
                    return null;
                }

                //Don't allow input if the resulting string has more than 15 digits - this exceeds the precision of a double
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
                if (result.replace(".", "").length() > 15) {
                    // Cancel the previous toast, if it exists
                    if (toast != null) {
                        // The previous toast is cancelled so repeated keystrokes at the limit do
                        // not queue toasts.
                        toast.cancel();
                    }

                    // Create a new toast and display it
                    String message = MyApplication.getContext().getString(R.string.numeric_exceeds_limit);
                    toast = Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_SHORT);
                    toast.show();

                    // Only "." is removed before counting, so a minus sign counts toward the
                    // limit. "-12345678901234" (15 characters) blocks further input, while
                    // "123.45678901234" (14 digits) still accepts one more character.
                    return "";
                }
                return null;
            }

        }});

        //If the decimal limit is set to 0, only accept the digits 0-9
        if (((NumericRowConstructor) rowConstructor).getDecimalLimit().equals(0)) {
            // The allowed set has no minus sign or point, so only non-negative whole numbers can
            // be typed.
            mBinding.rowEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            mBinding.rowEditTextEntry.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        }
        checkLimits();
        mBinding.rowEditText.setOnFocusChangeListener(this);
    }

    /**
     * Called after text is changed. Validates against expected pattern and adjusts error UI.
     *
     * @param s The editable text
     */
    @Override
    public void afterTextChanged(Editable s) {
        //Check for index pattern match
        if (((InputRowData) rowData).checkPattern()) {
            // The pattern is checked on rowData, not on the editable passed in.
            mBinding.rowEditText.setError(null);
        } else {
            mBinding.rowEditText.setError(context.getString(R.string.error_pattern_no_match));
        }
        checkLimits();
    }

    /**
     * Validates value against min/max limits and updates the limits warning text visibility.
     */
    private void checkLimits() {
        // Hiding first means the warning only shows when a check below fails.
        mBinding.limitText.setVisibility(View.GONE);

        if (!rowData.getHasLimits()) {
            return;
        }

        mBinding.limitText.setText(context.getString(R.string.error_outside_of_limits, rowData.getMinimumValue(), rowData.getMaximumValue()));
        if (rowData.getHasLimits()) {
            // An empty or non-numeric value counts as 0. With limits 5 to 10, an empty field shows
            // the warning.
            double value = 0;
            if (isNumeric(rowData.value)) {
                value = Double.parseDouble(rowData.value);
            }
            if ((value < rowData.getMinimumValue()) || (value > rowData.getMaximumValue())) {
                mBinding.limitText.setVisibility(View.VISIBLE);
            }
        } else {
            mBinding.limitText.setVisibility(View.GONE);
        }
    }

    /**
     * Checks if the input string is a valid numeric value.
     *
     * @param str The string to check
     * @return True if numeric, false otherwise
     */
    private boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * @param view
     * @param hasFocus A value of @true indicates that the View has focus; else @false.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            // Dropping touch focusability means the display field only regains focus through
            // onClick.
            mBinding.rowEditText.setFocusableInTouchMode(false);
            return;
        }

        try {
            /**
             * Hide the rowEditText: rowEditText.visibility = GONE
             * Show the rowEditTextEntry: rowEditTextEntry.visibility = VISIBLE
             * Set the value of rowEditTextEntry with the respective value of rowEditText
             * Make cursor move to last
             */
            mBinding.rowEditText.setVisibility(View.GONE);
            // The current text is copied into the entry field and the cursor is moved to the end,
            // so typing appends.
            mBinding.rowEditTextEntry.setVisibility(View.VISIBLE);
            mBinding.rowEditTextEntry.setText(mBinding.rowEditText.getText());
            mBinding.rowEditTextEntry.requestFocus();
            mBinding.rowEditTextEntry.setSelection(mBinding.rowEditTextEntry.getText().length());
            // The keyboard is shown only if the entry field actually took focus.
            if (mBinding.rowEditTextEntry.requestFocus()) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mBinding.rowEditTextEntry, InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Exception e) {
        }
    }

    /**
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Scrolling the row into view first keeps the field on screen before the keyboard opens.
        LinearLayoutManager layoutManager = (LinearLayoutManager) FormsActivity.recyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPosition(getBindingAdapterPosition());
        }
        // Temporarily make the EditText focusable in touch mode
        mBinding.rowEditText.setFocusableInTouchMode(true);

        // Request focus and show the keyboard after the view has been updated
        mBinding.rowEditText.post(() -> {
            // This is posted so focus is requested after the scroll and the focusability change
            // have been applied.
            mBinding.rowEditText.requestFocus();
            showKeyboard(mBinding.rowEditText);
        });
    }

    private void showKeyboard(View view) {
        // Use the application context to get the input method service
        InputMethodManager imm = (InputMethodManager) MyApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Transfers the entry field value into the main display field.
     * Only updates if modified.
     */
    public void mergeEditTexts() {
        // The entry text is copied to the display field only after the entry field has changed at
        // least once.
        if (modified) {
            mBinding.rowEditText.setText(mBinding.rowEditTextEntry.getText().toString());
        }
    }

    /**
     * Unused TextWatcher overrides.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
