/*
 * A form row that lets the user pick one lookup option from a spinner, narrow the options by
 * typing in a filter field, and see three extra info texts for the chosen option. initialiseRow
 * reads the option list from the row constructor and keeps it in options, which every later filter
 * pass reads from and never modifies. The filter watcher gives the spinner either that full list
 * or a new filtered list. The spinner watcher reacts to the chosen text: it shows or hides the
 * info panel and fills it from the lookup extra info entry at the same index as the option, so
 * that list must line up with the child items.
 */
package com.fendefen.formation.controls.ui.selection;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.LookupOption;
import com.fendefen.formation.controls.ui.CustomTableRow;
import com.fendefen.formation.controls.ui.uiConstructors.LookupRowConstructor;
import com.fendefen.formation.databinding.LookupDropdownRowBinding;

import java.util.ArrayList;

public class LookupDropdownRow extends CustomTableRow {
    private final LookupDropdownRowBinding mBinding;
    private ArrayList<String> options;

    public LookupDropdownRow(ViewDataBinding binding) {
        super(binding);
        this.mBinding = (LookupDropdownRowBinding) binding;
    }

    @Override
    public void initialiseRow() {
        // The full, unfiltered list; filtering always builds a separate list, so this stays the
        // source for resets and searches.
        options = ((LookupRowConstructor) rowConstructor).getChildItems();

        mBinding.spinner.setOptions(options);

        String text = mBinding.spinner.getText().toString();
        // If the spinner holds text that is not one of the current options, it shows the
        // placeholder instead; for example, a stale "Apple" with options ["Pear"] becomes "please
        // select".
        if (text.equals("") || !options.contains(text))
            mBinding.spinner.setText(context.getString(R.string.please_select));

        // The watchers are attached after the placeholder text is set, so setting the placeholder
        // does not run the spinner watcher.
        mBinding.spinner.addTextChangedListener(spinnerTextWatcher());
        mBinding.filterEditText.addTextChangedListener(filterWatcher());
        mBinding.clearButton.setOnClickListener(clearOnClickListener());
    }

    private View.OnClickListener clearOnClickListener() {
        return view -> mBinding.filterEditText.setText("");
    }

    private TextWatcher filterWatcher() {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Close the menu
                if (mBinding.spinner.isOpen())
                    mBinding.spinner.dismiss();

                // reset to full list of options
                if (charSequence.length() <= 2) {
                    mBinding.spinner.setOptions(options);
                } else {
                    // filter options
                    ArrayList<String> filteredOptions = new ArrayList<>();
                    // The search text is lower-cased once and each option is lower-cased for the
                    // compare; for example, "APP" matches both "Apple" and "Pineapple".
                    String searchText = charSequence.toString().toLowerCase();
                    for (String option : options)
                        if (option.toLowerCase().contains(searchText))
                            filteredOptions.add(option);

                    mBinding.spinner.setOptions(filteredOptions);
                    // Opens the spinner so the narrowed list shows right away.
                    mBinding.spinner.performClick();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        };
    }

    // populate the info text views with the corresponding text of lookup extra info
    private void populateInfoTextViews(int index) {
        // The index is the option's position in options, so the extra info entry must sit at the
        // same position as its option.
        LookupOption lookupOption = ((LookupRowConstructor) rowConstructor).getLookupExtraInfo().get(index);
        // A null entry leaves the info texts showing whatever they held before.
        if (lookupOption == null) return;

        mBinding.info1TextView.setText(lookupOption.info1);
        mBinding.info2TextView.setText(lookupOption.info2);
        mBinding.info3TextView.setText(lookupOption.info3);

    }

    private TextWatcher spinnerTextWatcher() {

        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String selectedOption = charSequence.toString();

                // If an option is selected, then show the information about that option
                if (selectedOption.equals("") || selectedOption.equals(context.getString(R.string.please_select))) {
                    // An empty text or the placeholder means no choice, so the panel is hidden.
                    mBinding.infoTextViews.setVisibility(View.GONE);
                } else {
                    mBinding.infoTextViews.setVisibility(View.VISIBLE);
                }

                // The placeholder, or any text not in options, gives -1, and then the info texts
                // are left unchanged.
                int index = options.indexOf(charSequence.toString());
                if (index != -1) populateInfoTextViews(index);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        };

    }

    @Override
    public LookupDropdownRowBinding getMBinding() {
        return this.mBinding;
    }
}
