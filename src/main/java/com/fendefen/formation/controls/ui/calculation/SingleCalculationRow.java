/*
 * Builds one calculator line and keeps its answer current. addRow inflates a layout bound to a
 * title, the shared ArrayRowData and this row's two value indices, then attaches one TextWatcher
 * to both input fields. Each edit first resets the answer text, then recomputes it from both
 * fields using the operation stored when the row was built.
 */
package com.fendefen.formation.controls.ui.calculation;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.databinding.DataBindingUtil;

import com.fendefen.formation.R;
import com.fendefen.formation.controls.data.ArrayRowData;
import com.fendefen.formation.databinding.CalculationSingleRowBinding;

public class SingleCalculationRow extends TableRow {

    private CalculationSingleRowBinding mBinding;
    private CalcOperation currentOperation;

    public SingleCalculationRow(Context context) {
        super(context);
    }

    public void addRow(Context context, String rowTitle, ArrayRowData data, CalcOperation operation,
                       int index, ViewGroup viewGroup) {
        //inflate the row layout into the given group
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false so the row can be added below with its own TableLayout params. The
        // inflated root, not this TableRow, is what goes into the table; this object keeps the
        // binding and operation that the watcher uses.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.calculation_single_row, viewGroup, false);

        //set the data to the binding
        mBinding.setRowHeader(rowTitle);
        mBinding.setData(data);
        // The fields bind to the row's own pair of data values, at index*2 and index*2+1.
        mBinding.setFirstIndex(index*2);
        mBinding.setSecondIndex(index*2+1);
        // Tags each header view by its row, e.g. index 2 gives "calcRow2".
        mBinding.rowHeaderTextView.setTag("calcRow"+index);
        currentOperation = operation;

        //set up the text watchers
        setUpTextWatcher();

        //attach the new row to the view
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        viewGroup.addView(mBinding.getRoot(), params);
    }

    /**
     * EMPTY has no case in calculateResult, so it leaves the answer at 0 and the row shows "0.0".
     */
    public enum CalcOperation {
        EMPTY, ADD, SUBTRACT, MULTIPLY, DIVIDE
    }

    private void setUpTextWatcher() {

        //when the fields change on a row, calculate the result and show to the user
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Shows the placeholder string first; afterTextChanged then replaces it with the
                // computed value.
                mBinding.answerTextView.setText(R.string.zero_point_zero_zero);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                calculateResult();
            }
        };

        // The same watcher serves both fields, so editing either one recomputes from the current
        // text of both.
        mBinding.field1EditText.addTextChangedListener(textWatcher);
        mBinding.field2EditText.addTextChangedListener(textWatcher);

    }

    private void calculateResult() {
        //validate fields and do our calculation
        String firstField = mBinding.field1EditText.getText().toString();
        // An empty field and partial entries a user passes through while typing a number, such as
        // "-" or "-.", count as 0 so that parsing them does not throw. Example: "" and "4" with
        // ADD show "4.0".
        if (firstField.equals("-") || firstField.equals(".") || firstField.equals("-.") || firstField.equals("")) {
            firstField = "0";
        }

        String secondField = mBinding.field2EditText.getText().toString();
        if (secondField.equals("-") || secondField.equals(".") || secondField.equals("-.") || secondField.equals("")) {
            secondField = "0";
        }

        double val1 = Double.parseDouble(firstField);
        double val2 = Double.parseDouble(secondField);

        //perform correct calculation based off the operation given
        double answer = 0;
        switch(currentOperation) {
            case ADD:
                answer = val1 + val2;
                break;
            case SUBTRACT:
                answer = val1 - val2;
                break;
            case MULTIPLY:
                answer = val1 * val2;
                break;
            case DIVIDE:
                // Division follows double arithmetic: 5/0 shows "Infinity" and 0/0 shows "NaN".
                answer = val1 / val2;
                break;
            default:
                break;
        }

        // String.valueOf on a double keeps a decimal part, e.g. 3*4 shows "12.0" rather than "12".
        mBinding.answerTextView.setText(String.valueOf(answer));

    }

}
