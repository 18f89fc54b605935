/*
 * Lets the user find a postal address: they type a postcode, pick a country and tap search, and
 * the row queries the address service on a background task and fills a dropdown with formatted
 * results. The search click resets the list with setUpAddressSpinner(null), then lookUpAddress
 * validates and normalises the postcode before getAddressFromPostcode builds the request and
 * starts ServiceAddressLookup. Its onPostExecute parses the reply on the UI thread and calls
 * setUpAddressSpinner with the address array. Any edit to the postcode clears the offered
 * addresses.
 */
package com.fendefen.formation.controls.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.databinding.AddressRowBinding;
import com.fendefen.formation.helpers.EncryptionClass;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.helpers.NetworkClient;
import com.fendefen.formation.helpers.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressRow extends CustomTableRow {

    private final AddressRowBinding mBinding;

    public AddressRow(ViewDataBinding mBinding) {
        super(mBinding);
        this.mBinding = (AddressRowBinding) mBinding;
    }

    public ViewDataBinding getMBinding() {
        return mBinding;
    }

    public void initialiseRow() {

        if (this.rowConstructor.getDefaultValue() != null) {
            mBinding.postcodeEditText.setText(this.rowConstructor.getDefaultValue());
        }
        // Any edit empties the address list so results for an earlier postcode are not offered
        // against a changed one, and clears a shown error once some text is present.
        mBinding.postcodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() > 0) {
                    if (mBinding.postcodeEditText.getError() != null) {
                        mBinding.postcodeEditText.setError(null);
                    }
                }
                mBinding.addressSpinner.setOptions(new ArrayList<String>());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The keyboard is hidden and the list reset to an empty, prompted state before the lookup
        // starts, so old results do not show while the request runs.
        mBinding.searchImageView.setOnClickListener(view -> {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            setUpAddressSpinner(null);
            try {
                lookUpAddress(mBinding.postcodeEditText.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        // The watcher is attached by now, so this setText runs onTextChanged and leaves the
        // address list empty.
        if (this.rowConstructor.getDefaultValue() != null && !this.rowConstructor.getDefaultValue().equals("")) {
            mBinding.postcodeEditText.setText(this.rowConstructor.getDefaultValue());
        }
        // Starts on position 1 because lookUpAddress rejects position 0.
        mBinding.countrySpinner.setSelection(1);

    }

    /**
     * Needs both some postcode text and a country position above 0, or a no-postcode message is
     * shown and no request made; without a network connection a no-internet message is shown
     * instead.
     */
    private void lookUpAddress(String query) throws JSONException {
        if ((mBinding.postcodeEditText.length() > 0) && (mBinding.countrySpinner.getSelectedItemPosition() > 0)) {

            String str = query;

            // Separate the inward code (last three characters) with a space
            if (!str.contains(" ") && str.length() >= 3) {
                // For example "AB12CD" becomes "AB1 2CD"; a three-character entry such as "AB1"
                // becomes " AB1", because the space goes in at index 0.
                str = new StringBuffer(str).insert(str.length() - 3, " ").toString();
            }

            if (NetworkUtil.networkConnectionFound(context)) {
                getAddressFromPostcode(str);

            } else {
                MyApplication.updateUser(context.getString(R.string.no_internet), 1);
            }
        } else {
            MyApplication.updateUser(context.getResources().getString(R.string.error_no_postcode), 1);
        }

    }

    /**
     * Builds a nested request map and starts ServiceAddressLookup; the call returns at once and
     * the result arrives later in onPostExecute.
     */
    private void getAddressFromPostcode(String str) throws JSONException {
        int position = mBinding.countrySpinner.getSelectedItemPosition();

        int country = 0;

        // Spinner positions 1 to 4 pass through as the same country number; any other position
        // leaves it at 0.
        switch (position) {
            case 1:
                country = 1;
                break;

            case 2:
                country = 2;
                break;

            case 3:
                country = 3;
                break;

            case 4:
                country = 4;
                break;
        }

        HashMap<String, Object> mainMap = new HashMap<>();
        Map<String, Object> innerParams = new HashMap<>();

        // Live builds send 0, builds that are neither live nor OTE send 1, and OTE builds keep 2.
        int environment = 2;

        if (MyApplication.isLive()) {

            environment = 0;

        } else if (!MyApplication.isOTE()) {

            environment = 1;

        }

        String aptikaKey = "YOUR_API_KEY";

        // The key with "1" appended is MD5-hashed and sent as the Encryption value, paired with
        // the same "1" as the Transaction value.
        String encryptedString = EncryptionClass.encryptMD5(aptikaKey + "1");

        JSONObject api = new JSONObject();
        JSONObject selection = new JSONObject();
        JSONObject security = new JSONObject();

        selection.put("Country", country);
        selection.put("Environment", environment);
        selection.put("Assessment", 6);
        selection.put("language", 0);

        security.put("Encryption", encryptedString);
        security.put("Transaction", "1");

        api.put("Selection", selection);
        api.put("Security", security);

        // params holds PostCode and Request, Request wraps Selection and Security, and method and
        // id sit beside params at the top level.
        innerParams.put("PostCode", str);
        innerParams.put("Request", api);
        mainMap.put("params", innerParams);
        mainMap.put("method", "LongAddressSearch");
        mainMap.put("id", "kServiceAddressLookup");

        ServiceAddressLookup addressLookup = new ServiceAddressLookup(mainMap);
        addressLookup.execute();

    }

    /**
     * Turns each address object into one line, then replaces the dropdown options and shows the
     * select-address prompt; a null array yields an empty list. Nothing happens when context is
     * null, and an exception is printed and leaves the list unchanged.
     */
    private void setUpAddressSpinner(JSONArray jsonArray) {

        try {
            if (context != null) {


                ArrayList<String> options = new ArrayList<>();

                if (jsonArray != null) {

                    for (int i = 0; i < jsonArray.length(); i++) {

                        String add = "";

                        JSONObject addressObject = jsonArray.getJSONObject(i);

                        String addressLine1 = addressObject.optString("addressLine1");
                        String addressLine2 = addressObject.optString("addressLine2");
                        String addressLine3 = addressObject.optString("addressLine3");
                        String city = addressObject.optString("city");
                        String postCode = addressObject.optString("postCode");

                        if (!addressLine1.equals("")) {
                            add = add + addressLine1 + ", ";
                        }

                        if (!addressLine2.equals("")) {
                            add = add + addressLine2;

                            if (addressLine3.length() > 0) {
                                add = add + " " + addressLine3 + ", ";
                            } else {
                                add = add + ", ";
                            }

                        }

                        if (!city.equals("")) {
                            add = add + city + ", ";
                        }

                        add = add + postCode;

                        options.add(add);

                    }
                }
                mBinding.addressSpinner.setOptions(options);
                mBinding.addressSpinner.setText(R.string.select_address);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner, non-static task so its callbacks reach the row's binding and context; onPreExecute
     * and onPostExecute run on the UI thread, doInBackground off it.
     */
    private class ServiceAddressLookup extends AsyncTask<Void, Void, JSONObject> {

        Map<String, Object> reqHashMap;

        public ServiceAddressLookup(Map<String, Object> map) {
            this.reqHashMap = map;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBinding.addressProgressBar.setVisibility(View.VISIBLE);
        }

        protected JSONObject doInBackground(Void... params) {

            NetworkClient networkClient = new NetworkClient();
            return networkClient.callWebService(reqHashMap, NetworkClient.ADDRESS_SERVICE);

        }

        @Override
        protected void onPostExecute(JSONObject result) {

            mBinding.addressProgressBar.setVisibility(View.GONE);

            try {

                if (result != null) {

                    if (result.has("result")) {

                        JSONObject resultObject = result.getJSONObject("result");

                        String success = resultObject.optString("success");
                        String resultString = resultObject.toString().toLowerCase();

                        // Success needs the success field to be "true" and "error" to appear
                        // nowhere in the lowercased result, in keys or values alike; otherwise the
                        // not-found message is shown.
                        if (success.equals("true") && !resultString.contains("error")) {

                            JSONArray jsonArray = resultObject.getJSONArray("address");

                            setUpAddressSpinner(jsonArray);
                        } else {

                            MyApplication.updateUser(context.getResources().getString(R.string.error_address_not_found), 0);

                        }
                    } else {
                        // Operation Unsuccessful
                        MyApplication.updateUser(context.getResources().getString(R.string.error_address), 1);

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                MyApplication.updateUser(context.getResources().getString(R.string.error_address), 1);
            }

        }
    }

}
