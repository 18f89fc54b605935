package com.fendefen.formation.controls.ui;

import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.databinding.PasswordRowBinding;

/**
 *
 * Viewholder class for a password input row. This row contains a single EditText where
 * the user can enter data manually.
 */
public class PasswordRow extends CustomTableRow {
    /**
     * This row adds no listeners or filters. Its only per-row setup is tagging the field.
     */
    private final PasswordRowBinding mBinding;

    public PasswordRow(ViewDataBinding binding) {
        super(binding);
        mBinding = (PasswordRowBinding) binding;
    }

    @Override
    public PasswordRowBinding getMBinding() {
        return mBinding;
    }

    @Override
    public void initialiseRow() {
        // Each call replaces the field's tag with this row's item tag.
        mBinding.rowEditText.setTag(rowConstructor.getItemTag());
    }

}
