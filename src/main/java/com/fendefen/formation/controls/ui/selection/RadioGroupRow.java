/*
 * A form row that builds one radio button per child item, optionally with a Base64 image and a
 * per-option background colour. The chosen option's index is stored as a string in rowData.value.
 * Each button's id is its index, which the click listener uses to find the colour and the value to
 * store. initialiseRow clears the group and rebuilds every button from the row constructor's
 * lists, checking the one whose index matches the stored value.
 */
package com.fendefen.formation.controls.ui.selection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.controls.data.SelectionRowData;
import com.fendefen.formation.controls.ui.CustomTableRow;
import com.fendefen.formation.controls.ui.uiConstructors.SelectRowConstructor;
import com.fendefen.formation.databinding.RadioGroupRowBinding;

import java.util.ArrayList;

public class RadioGroupRow extends CustomTableRow {
    /**
     * Placeholder data bound before the real row data in initialiseRow.
     */
    SelectionRowData dummyData = new SelectionRowData();
    private final RadioGroupRowBinding mBinding;

    public RadioGroupRow(ViewDataBinding binding) {
        super(binding);
        mBinding = (RadioGroupRowBinding) binding;
    }

    @Override
    public RadioGroupRowBinding getMBinding() {
        return this.mBinding;
    }

    @Override
    public void initialiseRow() {
        // Bind placeholder data first so the view is repainted when the real row data is bound
        mBinding.setVariable(1, dummyData);
        mBinding.executePendingBindings();

        // Clears checks and old buttons so a repeat initialise does not add a second set of
        // buttons.
        mBinding.radioGroup.clearCheck();
        mBinding.radioGroup.removeAllViews();

        mBinding.setVariable(1, rowData);

        if (getChildItems().size() > 0) {
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, and one params object is shared by all buttons.
            params.setMargins(20, 15, 20, 15);
            params.gravity = Gravity.CENTER_VERTICAL;
            for (int i = 0; i < getChildItems().size(); i++) {
                final RadioButton button = new RadioButton(context);

                button.setTextColor(Color.BLACK);
                button.setLayoutParams(params);
                // Read-only disables each button; the group itself is disabled below.
                button.setEnabled(!rowConstructor.isReadOnly());
                button.setText(getChildItems().get(i));
                final int index = i;

                if (mBinding.getData().includeImage) {
                    // decode image and set it on button
                    byte[] decodedString = Base64.decode(getImageItems().get(i), Base64.DEFAULT);
                    Bitmap image = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    Drawable d = new BitmapDrawable(image);

                    // Set bounds of our new drawable
                    d.setBounds(0, 0, 80, 80);

                    // Set the image to the new drawable
                    button.setCompoundDrawables(d, null, null, null);

                    // The leading space keeps the label from touching the image.
                    button.setText(String.format(" %s", getChildItems().get(i)));
                }

                // The id equals the option index, so the click listener can read the index back
                // from the button.
                button.setId(index);

                button.setOnClickListener(view -> {
                    int id = button.getId();
                    if (mBinding.getData().includeColour) {
                        // Colour entries must be "r,g,b" with no spaces, or parseInt throws; for
                        // example, "255,0,0" gives opaque red.
                        String[] data = getColourItems().get(id).split(",");

                        int r = Integer.parseInt(data[0]);
                        int g = Integer.parseInt(data[1]);
                        int b = Integer.parseInt(data[2]);
                        int color = Color.argb(255, r, g, b);

                        mBinding.radioGroup.setBackgroundColor(color);
                    }

                    // Stores the index as text; for example, clicking the third button stores "2".
                    rowData.setValue(String.valueOf(id));
                });

                mBinding.radioGroup.addView(button);

                // Restores the saved choice; a value such as "-1", or any that matches no index,
                // leaves every button unchecked.
                if (rowData.value.equals(String.valueOf(index))) {
                    button.setChecked(true);

                    if (rowData.includeColour) {
                        String[] data = getColourItems().get(index).split(",");

                        int r = Integer.parseInt(data[0]);
                        int g = Integer.parseInt(data[1]);
                        int b = Integer.parseInt(data[2]);
                        int color = Color.argb(255, r, g, b);

                        mBinding.radioGroup.setBackgroundColor(color);
                    }
                }
            }
            mBinding.radioGroup.setEnabled(!rowConstructor.isReadOnly());
        }
    }

    private ArrayList<String> getChildItems() {
        return ((SelectRowConstructor) rowConstructor).getChildItems();
    }

    private ArrayList<String> getImageItems() {
        return ((SelectRowConstructor) rowConstructor).getImageItems();
    }

    private ArrayList<String> getColourItems() {
        return ((SelectRowConstructor) rowConstructor).getColours();
    }

}
