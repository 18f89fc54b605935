/*
 * Builds a calculator table inside a form row. It reads the operation symbol and row titles from
 * the row constructor's calculator details, clears rows left from an earlier build, and makes sure
 * the shared ArrayRowData holds two values per table row. Each table row is then handed to a
 * SingleCalculationRow, which inflates it and keeps its result up to date. rowConstructor, rowData
 * and context are inherited from CustomTableRow, and the casts assume a CalculatorRowConstructor
 * and ArrayRowData.
 */
package com.fendefen.formation.controls.ui.calculation;

import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.controls.data.ArrayRowData;
import com.fendefen.formation.controls.data.misc.CalcValue;
import com.fendefen.formation.controls.ui.CustomTableRow;
import com.fendefen.formation.controls.ui.uiConstructors.CalculatorRowConstructor;
import com.fendefen.formation.databinding.CalculationFullRowBinding;

public class CalculationRow extends CustomTableRow {

    /**
     * Kept as the concrete binding type so calcTableLayout can be reached without casting.
     */
    private final CalculationFullRowBinding mBinding;

    public CalculationRow(ViewDataBinding binding) {
        super(binding);
        mBinding = (CalculationFullRowBinding) binding;
    }

    @Override
    public CalculationFullRowBinding getMBinding() { return mBinding; }

    public void initialiseRow() {

        //Check that calculator details exist before building the table
        if ((((CalculatorRowConstructor)rowConstructor).getCalculatorDetails() != null)) {
            String mOperation = ((CalculatorRowConstructor)rowConstructor).getCalculatorDetails().operation;
            int sizeOfTable = ((CalculatorRowConstructor)rowConstructor).getCalculatorDetails().rows.size();

            //Remove old rows, keeping the header row
            if (mBinding.calcTableLayout.getChildCount() > 1) {
                // Child 0 is the header, so removing from index 1 lets this method run again and
                // rebuild the rows without duplicating them.
                mBinding.calcTableLayout.removeViews(1, mBinding.calcTableLayout.getChildCount()-1);
            }

            //create and add new row for each of the values given
            for (int i=0; i < sizeOfTable; i++) {

                //add 2 values for each row if not already there
                if (((ArrayRowData)rowData).getValues().size() <= i*2+1) {
                    CalcValue tempCalcValue1 = new CalcValue();
                    tempCalcValue1.setParent(((ArrayRowData)rowData));
                    CalcValue tempCalcValue2 = new CalcValue();
                    tempCalcValue2.setParent(((ArrayRowData)rowData));
                    ((ArrayRowData)rowData).getValues().add(tempCalcValue1);
                    ((ArrayRowData)rowData).getValues().add(tempCalcValue2);
                }

                SingleCalculationRow tempCalcRow = new SingleCalculationRow(context);
                tempCalcRow.addRow(context,((CalculatorRowConstructor)rowConstructor).getCalculatorDetails().rows.get(i),
                        ((ArrayRowData)rowData), getCalcOperation(mOperation), i, mBinding.calcTableLayout);
            }
        }
    }

    /**
     * "*" and "x" both mean multiply. Any other string, including "/", falls through to DIVIDE.
     */
    private SingleCalculationRow.CalcOperation getCalcOperation(String mOperation) {
        switch(mOperation) {
            case "+":
                return SingleCalculationRow.CalcOperation.ADD;
            case "-":
                return SingleCalculationRow.CalcOperation.SUBTRACT;
            case "*":
            case "x":
                return SingleCalculationRow.CalcOperation.MULTIPLY;
            default:
                return SingleCalculationRow.CalcOperation.DIVIDE;
        }
    }
}
