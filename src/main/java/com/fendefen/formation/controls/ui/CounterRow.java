/*
 * Holds a counter row's binding as CounterRowBinding; it adds no behaviour and keeps the base
 * class's empty initialiseRow.
 */
package com.fendefen.formation.controls.ui;

import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.databinding.CounterRowBinding;

public class CounterRow extends CustomTableRow  {

    private final CounterRowBinding mBinding;

    public CounterRow(ViewDataBinding mBinding) {
        super(mBinding);
        this.mBinding = (CounterRowBinding) mBinding;
    }

    public ViewDataBinding getMBinding() {
        return mBinding;
    }

}
