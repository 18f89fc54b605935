/*
 * A form row with a single-choice spinner, a filter field that narrows its options, and a clear
 * button. Selecting an option stores its index in options as a string in both the binding's data
 * and rowData, and "-1" means no selection. initialiseRow may run more than once, so alreadySet
 * makes sure the two text watchers are attached only once. Each pass still reloads options,
 * restores the spinner text from rowData.value and resets the clear listener.
 */
package com.fendefen.formation.controls.ui.selection;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.controls.ui.CustomTableRow;
import com.fendefen.formation.controls.ui.uiConstructors.SelectRowConstructor;
import com.fendefen.formation.databinding.SelectGroupRowBinding;
import com.fendefen.formation.helpers.MyApplication;

import java.util.ArrayList;

public class SelectGroupRow extends CustomTableRow {
    private final SelectGroupRowBinding mBinding;
    private ArrayList<String> options;
    /**
     * Set true at the end of the first initialiseRow so later calls skip adding the watchers
     * again.
     */
    private boolean alreadySet;

    public SelectGroupRow(ViewDataBinding binding) {
        super(binding);

        mBinding = (SelectGroupRowBinding) binding;
    }

    public SelectGroupRow(ViewDataBinding binding, boolean disabled) {
        super(binding);

        mBinding = (SelectGroupRowBinding) binding;

        if(disabled) {
            // This only runs when disabled is true, and it disables only the root view.
            mBinding.getRoot().setEnabled(!disabled);
        }
    }

    @Override
    public SelectGroupRowBinding getMBinding() {
        return this.mBinding;
    }

    @Override
    public void initialiseRow() {
        options = ((SelectRowConstructor) rowConstructor).getChildItems();

        this.mBinding.spinner.setOptions(options);
        // The options row is hidden whenever MyApplication.isSentinel() returns true.
        this.mBinding.optionsRow.setVisibility(MyApplication.isSentinel() ? View.GONE : View.VISIBLE);

        String buttonText = mBinding.spinner.getText().toString();

        // if there's no value set the button to say please select
        if (buttonText.equals("") || buttonText.equals("-1"))
            mBinding.spinner.setText(context.getString(R.string.please_select));

        // The watchers read the options field each time they run, so a later initialiseRow's new
        // list is seen by the already attached watchers.
        if (!alreadySet) {
            mBinding.filterEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    // The filtered list is built on every change, even when it is not used.
                    ArrayList<String> filteredOptions = new ArrayList<>();
                    for (int j = 0; j < options.size(); j++) {
                        if (options.get(j).toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            filteredOptions.add(options.get(j));
                        }
                    }

                    // show the filtered options once more than two characters are entered
                    if (charSequence.length() > 2) {
                        mBinding.spinner.setOptions(filteredOptions);
                        // Dismissing first means the reopened dialog shows the new option list.
                        mBinding.spinner.dismiss();
                        mBinding.spinner.showDialog();
                    } else if(charSequence.length() > 0) {
                        // Close the menu
                        if (mBinding.spinner.isOpen()) mBinding.spinner.dismiss();
                    } else {
                        // reset to full list of options
                        mBinding.spinner.setOptions(options);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }

            });

            mBinding.spinner.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    String text = charSequence.toString();

                    if (text.isEmpty() || text.equals("-1") || text.equals(context.getString(R.string.please_select))) {
                        // No selection
                        mBinding.getData().setValue("-1");
                        return;
                    }

                    // The first exact match wins, so duplicate labels store the lower index; text
                    // that matches no option changes nothing.
                    for (int i3 = 0; i3 < options.size(); i3++) {
                        if (options.get(i3).equals(charSequence.toString())) {
                            String newValue = String.valueOf(i3);
                            // The index of the selected option is stored as the value
                            mBinding.getData().setValue(newValue);
                            rowData.setValue(newValue);
                            break;
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }

            });
        }

        // Restores the spinner text from the stored index; a non-numeric or out-of-range value is
        // ignored and the spinner keeps its current text.
        if(!rowData.value.isEmpty() && !rowData.value.equals("-1")) {
            try{
                String newText = options.get(Integer.parseInt(rowData.value));
                // After the first pass this also runs the spinner watcher, which writes the same
                // index back.
                mBinding.spinner.setText(newText);
            } catch (Exception ignored) { }
        }

        alreadySet = true;

        // setOnClickListener replaces any earlier listener, so repeat calls do not add extra clear
        // handlers.
        mBinding.clearButton.setOnClickListener(clearOnClickListener());
    }

    private View.OnClickListener clearOnClickListener() {
        return view -> {
            // Emptying the filter also runs the filter watcher's empty branch; the full list is
            // then set here too.
            mBinding.filterEditText.setText("");
            mBinding.spinner.setOptions(options);
        };
    }
}
