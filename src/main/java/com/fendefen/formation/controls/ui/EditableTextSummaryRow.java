/*
 * Binds an editable text row to its RowData. The field is tagged with the constructor's item tag,
 * and every edit writes the full text back with rowData.setValue. A stored non-empty value is
 * shown in both the binding's sumValue and the text field.
 */
package com.fendefen.formation.controls.ui;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.databinding.TextSummaryRowBinding;

public class EditableTextSummaryRow extends CustomTableRow {
    private final TextSummaryRowBinding mBinding;

    public EditableTextSummaryRow(ViewDataBinding binding) {
        super(binding);
        mBinding = (TextSummaryRowBinding) binding;
        // Made focusable so the user can type into the field.
        mBinding.rowEditText.setFocusable(true);
    }

    @Override
    public TextSummaryRowBinding getMBinding() {
        return mBinding;
    }

    /**
     * Keeps the row value in sync with the edited text and
     * shows any value already stored in the
     * {@link com.fendefen.formation.controls.data.RowData RowData}.
     */
    @Override
    public void initialiseRow() {
        mBinding.rowEditText.setTag(rowConstructor.getItemTag());
        mBinding.rowEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Stores the whole current text on each change, so the row value always matches
                // the field.
                rowData.setValue(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Runs after the watcher is attached, so setText also passes the stored value back through
        // setValue.
        String value = rowData.value;
        if (value != null && !value.isEmpty()) {
            mBinding.getData().sumValue = new ObservableField<>(value);
            mBinding.rowEditText.setText(value);
        }
    }
}
