package com.fendefen.formation.controls.ui;

import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.databinding.TextAreaRowBinding;

/**
 * Shows the structure's text. The title, tooltip and the text in the WebView come from the
 * binding; the optional acknowledge box stores "true" or "false".
 */
public class TextAreaRow extends CustomTableRow {

    private final TextAreaRowBinding mBinding;

    public TextAreaRow(ViewDataBinding binding) {
        super(binding);
        mBinding = (TextAreaRowBinding) binding;
    }

    @Override
    public TextAreaRowBinding getMBinding() {
        return mBinding;
    }

    @Override
    public void initialiseRow() {
        mBinding.acknowledgeCheckBox.setEnabled(!rowConstructor.isReadOnly());
        // The value is written only on click, so the setChecked call below does not write it back.
        mBinding.acknowledgeCheckBox.setOnClickListener(v ->
                rowData.setValue(String.valueOf(mBinding.acknowledgeCheckBox.isChecked())));
        // Any stored value other than exactly "true" shows the box unchecked.
        mBinding.acknowledgeCheckBox.setChecked(rowData.value.equals("true"));
    }
}
