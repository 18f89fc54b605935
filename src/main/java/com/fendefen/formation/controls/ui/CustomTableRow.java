/*
 * Base RecyclerView view holder for form rows: it keeps the row's binding and its root view's
 * context, and holds public rowConstructor, rowData and formId slots that callers fill before
 * calling initialiseRow, which subclasses override and which does nothing here.
 */
package com.fendefen.formation.controls.ui;

import android.content.Context;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendefen.formation.controls.data.RowData;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

public class CustomTableRow extends RecyclerView.ViewHolder {

    public RowConstructor rowConstructor;
    public RowData rowData;
    public int formId;
    public Context context;
    private ViewDataBinding mBinding;

    public CustomTableRow(ViewDataBinding mBinding) {
        super(mBinding.getRoot());
        // Context comes from the bound root view, so it is set as soon as the holder exists.
        this.context = mBinding.getRoot().getContext();
        this.mBinding = mBinding;
    }

    public ViewDataBinding getMBinding() {
        return mBinding;
    }

    public void setRowConstructor(RowConstructor rowConstructor) {
        this.rowConstructor = rowConstructor;
    }

    public RowData getRowData() {
        return rowData;
    }

    public void setRowData(RowData rowData) {
        this.rowData = rowData;
    }

    public void initialiseRow() {

    }

}
