package com.fendefen.formation.controls.ui;

import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.databinding.TextSummaryRowBinding;

/**
 * Viewholder class for a text summary row. This row contains a single EditText
 * that is made focusable when the row is created.
 */
public class TextSummaryRow extends CustomTableRow {

    private final TextSummaryRowBinding mBinding;

    public TextSummaryRow(ViewDataBinding binding) {
        super(binding);
        mBinding = (TextSummaryRowBinding) binding;
        // Focusability is set once, when the holder is created, and is not changed again on later
        // binds.
        mBinding.rowEditText.setFocusable(true);
    }

    @Override
    public TextSummaryRowBinding getMBinding() {
        return mBinding;
    }

    public void initialiseRow() {
        mBinding.rowEditText.setTag(rowConstructor.getItemTag());
    }

}
