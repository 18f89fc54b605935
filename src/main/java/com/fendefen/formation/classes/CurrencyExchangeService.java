/*
 * Gets currency exchange rates for the current user's company, either from the local database or
 * from the web service. getCurrencyDataOffline reads saved rows synchronously.
 * getCurrencyDataOnline builds a request and runs ServiceGetCurrencyData in the background. When
 * that finishes, the rows are parsed, saved to the database and published through
 * CurrencyExchange.setExchangeRatesData; otherwise the user sees an error message.
 */
package com.fendefen.formation.classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fendefen.formation.R;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.helpers.NetworkClient;
import com.fendefen.formation.interfaces.OnServiceComplete;
import com.fendefen.formation.serviceClasses.Security;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CurrencyExchangeService {

    private OnServiceComplete serviceCompleteListener ;
    private final Context context;
    private final Gson gson = new Gson();

    public CurrencyExchangeService(Context context, OnServiceComplete serviceCompleteListener) {
        this.context = context;
    }

    public CurrencyExchangeService(Context context) {
        this.context = context;
    }

    /**
     * Returns the initial empty list when the database cannot be opened or the read throws.
     */
    public ArrayList<ExchangeItem> getCurrencyDataOffline() {
        ArrayList<ExchangeItem> currencies = new ArrayList<>();
        DatabaseHelper db = new DatabaseHelper(context);
        if (db.open()) {
            // get currencies if items exist in db
            try {
                currencies = db.getCurrencyData(MyApplication.getCurrentUser().getCompanyID());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The close runs even after a failed read, because the exception is caught just above.
            db.close();
        }

        return currencies;
    }

    /**
     * Builds the request from a method name, params (base service params plus a serialised
     * Security object and the company id) and an id, then returns at once; results arrive only
     * through onPostExecute.
     */
    public void getCurrencyDataOnline() {
        Map<String, Object> reqHashMap = new HashMap<>();
        // get the right method for web service
        reqHashMap.put("method", "ListCurrencyDetails");
        // get the parameters for the service
        NetworkClient client = new NetworkClient();
        Map<String, Object> params = client.getServiceParams();
        Security security = new Security();
        params.put("Security", gson.toJson(security));
        params.put("CompanyID", MyApplication.getCurrentUser().getCompanyID());
        reqHashMap.put("params", params);
        reqHashMap.put("id", "id");

        ServiceGetCurrencyData serviceGetCurrencyData = new ServiceGetCurrencyData(reqHashMap);
        serviceGetCurrencyData.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private class ServiceGetCurrencyData extends AsyncTask<String, String, JSONObject> {
        Map<String, Object> reqHashMap ;

        public ServiceGetCurrencyData(Map<String, Object> httpParams) {
            this.reqHashMap = httpParams ;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Runs on a worker thread, so the blocking web call stays off the main thread.
            NetworkClient nc = new NetworkClient();
            // get the json data string after call the webservice
            return nc.callWebService(reqHashMap, NetworkClient.FORM_SERVICE);
        }

        @Override
        protected void onPostExecute(JSONObject loginResponse) {
            try {
                JSONObject json;
                if (loginResponse != null && loginResponse.has("result")) {
                    json = loginResponse.getJSONObject("result");
                    if (json.getString("success").equals("true")) {
                        JSONArray rates;
                        rates = json.getJSONArray("currency");

                        if (rates.length() > 0) {
                            ArrayList<ExchangeItem> currencies = new ArrayList<>();

                            for (int i = 0; i < rates.length(); i++) {
                                JSONObject row = rates.getJSONObject(i);

                                ExchangeItem newRate = new ExchangeItem();
                                // optString gives "" for a missing dateAdded; otherwise only the
                                // text before the first 'T' is kept, which drops the time part.
                                String dateAdded = row.optString("dateAdded");
                                if (!dateAdded.equals("")) {
                                    if (dateAdded.contains("T")) {
                                        dateAdded = dateAdded.split("T")[0];
                                    }
                                }
                                newRate.setDateAdded(dateAdded);
                                // These casts and gets require code, description and rate to be
                                // present as JSON strings; a missing key or a number throws and
                                // ends in the outer catch.
                                newRate.setCurrencyCode((String) row.get("code"));
                                newRate.setCurrencyDesc((String) row.get("description"));
                                newRate.setExchangeRate((String) row.get("rate"));

                                currencies.add(newRate);
                            }

                            // Rows are saved before being published, and they are still published
                            // if the save throws.
                            DatabaseHelper db = new DatabaseHelper(context);
                            if (db.open()) {
                                // save currencies to db
                                try {
                                    db.saveCurrencyData(currencies);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                db.close();
                            }
                            CurrencyExchange.setExchangeRatesData(currencies);
                        } else {
                            String errMsg = context.getString(R.string.error_currency_data_empty);
                            MyApplication.updateUser(errMsg, Toast.LENGTH_SHORT);
                            Log.e("Data error", "Error retrieving user data: " + loginResponse.toString());
                        }
                    } else {
                        String errMsg = context.getString(R.string.error_currency_success_false);
                        MyApplication.updateUser(errMsg, Toast.LENGTH_SHORT);
                        Log.e("Data error", "Error retrieving user data: " + loginResponse.toString());
                    }
                } else {
                    String errMsg = context.getString(R.string.error_currency_no_found);
                    MyApplication.updateUser(errMsg, Toast.LENGTH_SHORT);
                    Log.e("Data error", "Error retrieving user data: " + loginResponse);
                }
            } catch (Exception e) {
                e.printStackTrace();
                String errMsg = context.getString(R.string.error_retrieve_currency);
                MyApplication.updateUser(errMsg, Toast.LENGTH_SHORT);
            }
        }
    }
}
