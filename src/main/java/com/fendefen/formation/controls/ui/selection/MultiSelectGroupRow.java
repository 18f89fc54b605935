/*
 * A form row for picking several items in a dialog, with the selection stored in dataTextView as
 * comma-separated indexes into listItems, for example "0, 2, 5", and shown as item labels in
 * selectedTextView. showDialog builds a new dialog on each click, with a checkable list, a search
 * field and a select all box. It reloads the stored indexes into checkedItems before the list has
 * an adapter. Because searching replaces the adapter with a filtered list, list positions stop
 * matching item indexes. Each listener therefore keeps checkedItems in item indexes, and listIndex
 * turns a shown position back into an index. Done writes checkedItems back to dataTextView, which
 * triggers its watcher and refreshes the shown labels.
 */
package com.fendefen.formation.controls.ui.selection;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.adapters.MultiSelectItemListAdapter;
import com.fendefen.formation.controls.ui.CustomTableRow;
import com.fendefen.formation.controls.ui.uiConstructors.SelectRowConstructor;
import com.fendefen.formation.databinding.MultiSelectGroupRowBinding;

import java.util.ArrayList;

public class MultiSelectGroupRow extends CustomTableRow {
    private final MultiSelectGroupRowBinding mBinding;
    /**
     * Indexes into listItems, never list positions, kept in the order they were added; Done writes
     * them in that order.
     */
    private final ArrayList<Integer> checkedItems = new ArrayList<>();
    private MultiSelectItemListAdapter adapter;
    private ListView itemList;
    private CheckBox selectAll;
    private ArrayList<String> listItems = new ArrayList<>();
    /**
     * The items matching the latest search text; set only by the search watcher just before it
     * calls setUpItemList(true).
     */
    private ArrayList<String> filteredForms;

    public MultiSelectGroupRow(ViewDataBinding binding) {
        super(binding);
        mBinding = (MultiSelectGroupRowBinding) binding;
    }

    @Override
    public MultiSelectGroupRowBinding getMBinding() {
        return this.mBinding;
    }

    @Override
    public void initialiseRow() {
        ArrayList<String> items = ((SelectRowConstructor) rowConstructor).getChildItems();
        int numItems = items.size();

        // A fresh list is built on each initialise, so the dialog works on this list and not on
        // the constructor's list object.
        listItems = new ArrayList<>();
        for (int i = 0; i < numItems; i++) {
            listItems.add(items.get(i));
        }

        mBinding.dialogButton.setOnClickListener(view -> showDialog());

        mBinding.dataTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String dataString = editable.toString();
                StringBuilder displayString = new StringBuilder();

                // Values are cleaned of spaces, brackets and quotes, then read as indexes; for
                // example, "[\"0\", \"2\"]" with items ["A","B","C"] displays "A, C".
                if (dataString.contains(",")) {
                    String[] split = dataString.split(",");

                    for (int s = 0; s < split.length; s++) {
                        String currentValue = split[s];
                        currentValue = currentValue.replace(" ", "");
                        currentValue = currentValue.replaceAll("\\[", "");
                        currentValue = currentValue.replace("]", "");
                        currentValue = currentValue.replaceAll("\"", "");

                        // Do not append display value if value is -1. It means no selection
                        if (currentValue.equals("-1")) continue;

                        try {
                            // A value that is not a number, or is out of range, is shown as its
                            // cleaned text instead of a label.
                            currentValue = listItems.get(Integer.parseInt(currentValue));
                        } catch (NumberFormatException | IndexOutOfBoundsException e) {

                        }

                        // The last value gets no trailing separator.
                        if (s + 1 == split.length) {
                            displayString.append(currentValue);
                        } else {
                            displayString.append(currentValue).append(", ");
                        }
                    }
                } else {
                    // A single value is read as an index; if that fails, the raw text is shown
                    // unless it is "-1", which means no selection.
                    if (!dataString.equals("")) {
                        try {
                            displayString.append(listItems.get(Integer.parseInt(dataString)));
                        } catch (Exception e) {
                            if (!dataString.equals("-1")) displayString.append(dataString);
                        }
                    }
                }

                mBinding.selectedTextView.setText(displayString.toString());
            }
        });
    }

    private void showDialog() {
        // The dialog and its views are created anew on each click, so selectAll and itemList are
        // re-pointed to the new dialog each time.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.DarkPopUpTheme);

        dialogBuilder.setTitle(rowConstructor.getLabel());

        // Inflate the dialog layout
        View view = View.inflate(context, R.layout.multi_select_dropdwon_dialog, null);

        selectAll = view.findViewById(R.id.selectAll);
        selectAll.setOnClickListener(onSelectAllItemClickListener());

        // List view
        itemList = view.findViewById(R.id.itemsList);
        itemList.setOnItemClickListener(onItemClickListener());

        // Search bar
        EditText searchEditText = view.findViewById(R.id.searchItemsEditText);
        searchEditText.addTextChangedListener(searchWatcher());
        searchEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);

        // Read-only disables only the list and select all; searching still works.
        if (rowConstructor.isReadOnly()) {
            itemList.setEnabled(false);
            selectAll.setEnabled(false);
        } else {
            itemList.setEnabled(true);
            selectAll.setEnabled(true);
        }

        // Populate the list with the existing list of selected values
        checkedItems.clear();
        // remove all spaces, brackets and quotes if there are any
        String existingSelection = mBinding.dataTextView.getText().toString().replace(" ", "").replace("[", "").replace("]", "").replace("\"", "");
        ArrayList<Integer> allPreviouslySelected = new ArrayList<>();
        if (!existingSelection.equals("")) {
            if (existingSelection.contains(",")) {
                String[] split = existingSelection.split(",");
                for (String s : split) {
                    allPreviouslySelected.add(Integer.parseInt(s));
                    // The list has no adapter yet, so these positions are the stored indexes
                    // themselves.
                    itemList.setItemChecked(Integer.parseInt(s), true);
                }
            } else {
                // A single stored index is checked, but it is not added to allPreviouslySelected.
                itemList.setItemChecked(Integer.parseInt(existingSelection), true);
            }
        }
        // go through the checked positions and re-check the ones that were previously selected
        SparseBooleanArray checked = itemList.getCheckedItemPositions();
        for (int i = 0; i < checked.size(); i++) {
            int position = checked.keyAt(i);
            if (allPreviouslySelected.contains(position)) {
                itemList.setItemChecked(position, true);
            }
        }

        // With no adapter set, this copies the checked positions straight into checkedItems as
        // indexes.
        checkCheckedItems();

        // Shows the full list and re-checks every stored index on it.
        setUpItemList(false);

        dialogBuilder.setView(view);

        // Joins the stored indexes with ", "; for example, [2, 0] gives "2, 0", and an empty list
        // gives "", which the data watcher displays as nothing.
        dialogBuilder.setPositiveButton(context.getString(R.string.done), (dialogInterface, i) -> {
            // Join the selected indexes together with a , and put them in the data text view
            StringBuilder newValue = new StringBuilder();
            for (int index = 0; index < checkedItems.size(); index++) {
                if (index + 1 == checkedItems.size()) {
                    newValue.append(checkedItems.get(index));
                } else {
                    newValue.append(checkedItems.get(index)).append(", ");
                }
            }
            mBinding.dataTextView.setText(newValue.toString());
        });

        // Cancel leaves the stored data untouched; checkedItems is cleared and rebuilt on the next
        // showDialog.
        dialogBuilder.setNegativeButton(context.getString(R.string.cancel), (dialogInterface, i) -> dialogInterface.dismiss());

        AlertDialog dialog = dialogBuilder.create();

        // The dialog is shown first, then its window is centred and made fullscreen.
        setDialogDefaults(dialog);

        // Allow keyboard to appear on search view
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    private void setDialogDefaults(AlertDialog dialog) {
        dialog.show();

        // Centre dialog
        dialog.getWindow().setGravity(Gravity.CENTER);

        // Make dialog fullscreen
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Builds a new adapter on every call. checkedItems holds indexes into listItems, and each
     * shown row whose item has one of them is re-checked.
     */
    public void setUpItemList(boolean isFiltered) {
        // With items ["Alpha","Beta","Gamma"], a filtered list ["Beta","Gamma"] and checkedItems
        // [2], listIndex(1) is 2, so row 1 is checked.
        ArrayList<String> itemsToShow;
        if (isFiltered) {
            itemsToShow = filteredForms;
        } else {
            itemsToShow = listItems;
        }
        // set up list and set adapter
        adapter = new MultiSelectItemListAdapter(context, itemsToShow, LayoutInflater.from(context));

        itemList.setAdapter(adapter);

        for (Integer itemChecked : checkedItems) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // listIndex uses indexOf, so when two items share a label, a row always maps to
                // the first of them.
                if (listIndex(i) == itemChecked) {
                    itemList.setItemChecked(i, true);
                    break;
                }
            }
        }
    }

    private View.OnClickListener onSelectAllItemClickListener() {
        return view -> {

            // Every visible row takes the select all state and its item's index is dropped from
            // checkedItems. checkCheckedItems then adds back only the rows still checked.
            for (int i = 0; i < adapter.getCount(); i++) {
                // The checkbox has already toggled when the click listener runs, so isChecked
                // gives the new state applied to every shown row.
                itemList.setItemChecked(i, selectAll.isChecked());
                // The cast to Integer makes this remove the value, not the element at that
                // position.
                checkedItems.remove((Integer) listIndex(i));
            }
            checkCheckedItems();
        };
    }

    private TextWatcher searchWatcher() {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Loop through checked values and add them to checked array
                SparseBooleanArray checked = itemList.getCheckedItemPositions();
                for (int k = 0; k < checked.size(); k++) {
                    int position = checked.keyAt(k);
                    int index = listIndex(position);
                    if (checked.get(position) && !checkedItems.contains(index)) {
                        checkedItems.add(index);
                    }
                }

                filteredForms = new ArrayList<>();

                for (String form : listItems) {
                    // An empty search text matches every item, so clearing the search shows the
                    // full list again.
                    String lowerForm = charSequence.toString().toLowerCase();

                    if (form.toLowerCase().contains(lowerForm)) {
                        filteredForms.add(form);
                    }
                }

                // Always rebuilds from the filtered list, and re-checks the shown rows that are in
                // checkedItems.
                setUpItemList(true);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        };
    }

    private AdapterView.OnItemClickListener onItemClickListener() {
        return (AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            // The clicked item is dropped, then added back only if its row is still checked, so
            // unchecking a row removes it.
            checkedItems.remove((Integer) listIndex(position));
            checkCheckedItems();
        };
    }

    private void checkCheckedItems() {
        SparseBooleanArray checked = itemList.getCheckedItemPositions();
        for (int i = 0; i < checked.size(); i++) {
            int position = checked.keyAt(i);
            // Before the dialog's list has an adapter, its positions are the stored indexes.
            int index = itemList.getAdapter() == null ? position : listIndex(position);
            if (checked.get(position) && !checkedItems.contains(index)) {
                checkedItems.add(index);
            }
        }

        // Select all is ticked when every item is selected and cleared only when none is; in
        // between it keeps its state.
        if (checkedItems.size() > 0) {
            if (checkedItems.size() == listItems.size()) {
                selectAll.setChecked(true);
            }
        } else {
            selectAll.setChecked(false);
        }
    }

    /** The index in listItems of the item that the shown list has at this position. */
    private int listIndex(int position) {
        // An item not found in listItems gives -1.
        return listItems.indexOf(adapter.getItem(position));
    }
}
