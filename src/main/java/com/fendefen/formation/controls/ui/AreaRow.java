/*
 * Multi-line text row that applies the constructor's character limit and checks every edit against
 * its data pattern, showing an error on the field when the check fails.
 */
package com.fendefen.formation.controls.ui;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.controls.data.InputRowData;
import com.fendefen.formation.controls.ui.uiConstructors.TextRowConstructor;
import com.fendefen.formation.databinding.TextRowBinding;
import com.fendefen.formation.helpers.MyApplication;

public class AreaRow extends CustomTableRow implements TextWatcher {

    private final TextRowBinding mBinding;

    public AreaRow(ViewDataBinding binding) {
        super(binding);

        mBinding = (TextRowBinding) binding;
        // The row listens from construction on, so rowData must be an InputRowData and be set
        // before any text reaches the field, or afterTextChanged fails on the cast or on null.
        mBinding.rowEditText.addTextChangedListener(this);

    }

    @Override
    public TextRowBinding getMBinding() {
        return mBinding;
    }

    @Override
    public void initialiseRow() {
        // A limit of 0 means no limit; for example 200 installs a LengthFilter that stops input at
        // 200 characters, replacing any filters already on the field.
        boolean hasCharacterLimit = (((TextRowConstructor) rowConstructor).getCharacterLimit() != 0) ? true : false;

        if (hasCharacterLimit) {
            int maxLength = ((TextRowConstructor) rowConstructor).getCharacterLimit();
            mBinding.rowEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        mBinding.rowEditText.setSingleLine(false);
        mBinding.rowEditText.setTag(rowConstructor.getItemTag());

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        InputRowData rowData = (InputRowData) this.rowData;
        if (rowData.checkPattern()) {
            mBinding.rowEditText.setError(null);
        } else {
            mBinding.rowEditText.setError(MyApplication.getContext().getString(R.string.error_pattern_no_match));
        }
    }
}
