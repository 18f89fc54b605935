/*
 * Binds a conditional row's data to an on/off switch and writes "1" or "0" back to the row value
 * on each click.
 */
package com.fendefen.formation.controls.ui.selection;

import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.controls.data.ConditionalRowData;
import com.fendefen.formation.controls.data.SelectionRowData;
import com.fendefen.formation.controls.ui.CustomTableRow;
import com.fendefen.formation.databinding.CheckGroupRowBinding;

public class CheckGroupRow extends CustomTableRow {

    private final CheckGroupRowBinding mBinding;

    public CheckGroupRow(ViewDataBinding mBinding) {
        super(mBinding);
        this.mBinding = (CheckGroupRowBinding) mBinding;
    }

    @Override
    public CheckGroupRowBinding getMBinding() {
        return mBinding;
    }

    @Override
    public void initialiseRow() {

        SelectionRowData selectionRowData = new SelectionRowData();

        // The binding is flushed once with an empty SelectionRowData and then with the real row
        // data, before the typed data variable is set.
        mBinding.setVariable(1, selectionRowData);
        mBinding.executePendingBindings();
        mBinding.setVariable(1, rowData);
        mBinding.executePendingBindings();
        mBinding.setData((ConditionalRowData) rowData);
        // Read-only rows show the switch disabled.
        mBinding.rowSwitch.setEnabled(!rowConstructor.isReadOnly());
        mBinding.rowSwitch.setOnClickListener(v -> {
            String value = mBinding.rowSwitch.isChecked() ? "1" : "0";
            rowData.setValue(value);
        });
        // Only a value of exactly "1" starts checked; "0", "" or any other value leaves it off.
        boolean isChecked = rowData.value.equals("1");
        mBinding.rowSwitch.setChecked(isChecked);
    }
}
