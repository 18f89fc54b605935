package com.fendefen.formation.controls.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Scroller;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.maps.model.LatLng;
import com.fendefen.formation.R;
import com.fendefen.formation.activities.FormsActivity;
import com.fendefen.formation.classes.FormSetMetaValue;
import com.fendefen.formation.classes.Metadata;
import com.fendefen.formation.classes.Verhoeff;
import com.fendefen.formation.controls.ui.uiConstructors.TextRowConstructor;
import com.fendefen.formation.databinding.TextRowBinding;
import com.fendefen.formation.fragments.projectsearch.MapsDialogFragment;
import com.fendefen.formation.helpers.DecimalDigitsInputFilter;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.interfaces.ILocationSelectedListener;

import java.util.Objects;

/**
 * A free-text row that can also act as a phone number, barcode, GPS location or metadata field.
 */
public class TextRow extends CustomTableRow implements TextWatcher, ILocationSelectedListener {

    private final TextRowBinding mBinding;
    private boolean isPhone;

    @Override
    public TextRowBinding getMBinding() {
        return mBinding;
    }

    public TextRow(ViewDataBinding binding) {
        super(binding);
        mBinding = (TextRowBinding) binding;
        mBinding.rowEditText.addTextChangedListener(this);

        //Add a listener to the button to open the dialler with this number when it is pressed
        mBinding.phoneNumber.setOnClickListener(v -> {
            // The dialler only opens when a SIM is ready.
            if (!isTelephonyEnabled()) return;

            // Dashes are stripped, so "555-0100" is passed as "tel:5550100".
            String phoneNo = mBinding.rowEditText.getText().toString().replaceAll("-","");
            // ACTION_DIAL only opens the dialler with the number filled in. The user still places
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNo));

            // The permission result is not used
            ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);

            context.startActivity(intent);
        });

        //Add a listener to the button to show the map dialog when it is pressed
        mBinding.cmdMap.setOnClickListener(v -> showMapOnClickListener());
    }

    private boolean isTelephonyEnabled() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    private void showMapOnClickListener() {
        // Launch the maps dialog fragment so that the user can choose
        // the location for the form.
        MapsDialogFragment dialog = new MapsDialogFragment();
        dialog.setShowLocation(false);
        dialog.setCancelable(true);
        dialog.setListener(this);

        // Set the current text view location
        if (mBinding.rowEditText.getText().toString().length() > 10) {
            // Text longer than 10 characters is taken as an existing location and passed to the
            // dialog.
            dialog.setLocationSet(mBinding.rowEditText.getText().toString());
        }

        dialog.show(FormsActivity.getInstance().getSupportFragmentManager(), null);
    }

    public void initialiseRow() {
        //Set data
        TextRowConstructor textRowConstructor = (TextRowConstructor) rowConstructor;
        mBinding.rowEditText.setTag(rowConstructor.getItemTag());

        // Show the map button for GPS fields
        if (mBinding.getData() != null && mBinding.getData().isShowGps()) {
            // The map button appears only for rows whose data is marked as GPS.
            mBinding.cmdMap.setVisibility(View.VISIBLE);
        } else {
            mBinding.cmdMap.setVisibility(View.GONE);
        }

        // Detect if this is a phone number/email field. If it is, make the phone number button appear
        if (textRowConstructor.getsPattern().toString().equals("")) {
            // An empty pattern hides the phone button.
            mBinding.phoneNumber.setVisibility(View.GONE);
            isPhone = false;
        } else {
            // A pattern containing "@" still shows the button but clears isPhone.
            isPhone = !textRowConstructor.getsPattern().toString().contains("@");

            mBinding.phoneNumber.setVisibility(View.VISIBLE);
        }

        if (mBinding.getData() != null && mBinding.getData().isBarcode()) {
            // The checksum runs when the field loses focus. A failure or an exception clears the
            // field and shows a toast.
            mBinding.rowEditText.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    if (mBinding.rowEditText.getText().toString().length() > 0) {
                        //There is text entered, check this value with the Verhoeff checksum.
                        //If it fails, show a toast with an error message

                        try {
                            if (!Verhoeff.validateVerhoeff(mBinding.rowEditText.getText().toString())) {
                                mBinding.rowEditText.setText("");
                                Toast.makeText(context, R.string.error_incorrect_barcode, Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            mBinding.rowEditText.setText("");
                            Toast.makeText(context, R.string.error_incorrect_barcode, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }

        //Set the input filter on the edit text if the option is set
        if (textRowConstructor.getCharacterLimit() != 0) {
            // A character limit of 0 means no length cap. Phone fields also get a decimal filter
            // with 0 decimal places.
            if (isPhone) {
                mBinding.rowEditText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(0), new InputFilter.LengthFilter(textRowConstructor.getCharacterLimit())});
            } else {
                mBinding.rowEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textRowConstructor.getCharacterLimit())});
            }
        } else {
            if (isPhone) {
                mBinding.rowEditText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(0)});
            } else {
                mBinding.rowEditText.setFilters(new InputFilter[]{});
            }
        }

        // Rows bound to a metadata item become multi-line, from 1 to 5 lines, and scroll
        // vertically.
        if (mBinding.getStructure().getMetaDataItem().length() > 0) {
            mBinding.rowEditText.setScroller(new Scroller(context));
            mBinding.rowEditText.setVerticalScrollBarEnabled(true);
            mBinding.rowEditText.setMinLines(1);
            mBinding.rowEditText.setMaxLines(5);
            mBinding.rowEditText.setMovementMethod(new ScrollingMovementMethod());
            mBinding.rowEditText.setEnabled(true);
            mBinding.rowEditText.setSingleLine(false);

            // The field is filled from the metadata value whose id matches the item with this
            // description. If several values match, the last one wins.
            for (Metadata item : MyApplication.getCurrentMetaData()) {
                if (Objects.equals(item.getDescription(), mBinding.getStructure().getMetaDataItem())) {
                    for (FormSetMetaValue valueItem : MyApplication.getCurrentMetaValues()) {
                        if (item.getId() == valueItem.getMetaDataId()) {
                            mBinding.rowEditText.setText(valueItem.getValue());
                        }
                    }
                }
            }
        } else {
            mBinding.rowEditText.setVerticalScrollBarEnabled(false);
            mBinding.rowEditText.setMinLines(1);
            mBinding.rowEditText.setMaxLines(1);
            mBinding.rowEditText.setMovementMethod(new ScrollingMovementMethod());
            mBinding.rowEditText.setSingleLine(true);
        }

        String value = mBinding.getData().getValue().trim();
        //If the row is set to show the user ID and has no value, set it to the current user's ID
        if (textRowConstructor.showUserID() && value.isEmpty()) {
            // The current user's ID is filled in only when the trimmed value is empty. An existing
            // value is kept.
            mBinding.getData().setValue(String.valueOf(MyApplication.getCurrentUser().getUserID()));
        }
        // The filled form ID, unlike the user ID, overwrites any existing value.
        if (textRowConstructor.showFilledFormID()) {
            int filledFormID = FormsActivity.currentForm.getFilledFormID();
            mBinding.getData().setValue(String.valueOf(filledFormID));
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void afterTextChanged(Editable s) {

    }

    @Override
    public void updateLocation(LatLng location) {
        //Rows filled from metadata are not overwritten

        if (mBinding.getStructure().getMetaDataItem().length() > 0 && !mBinding.getStructure().getMetaDataItem().equals("null")) {
            // A row tied to a metadata item ignores a picked location. The text "null" counts as
            // no metadata item.
            return;
        }

        if (location != null) {
            // The location is written as "latitude, longitude", e.g. "51.5, -0.12".
            mBinding.rowEditText.setText(String.format("%s, %s", location.latitude, location.longitude));
        }
    }
}
