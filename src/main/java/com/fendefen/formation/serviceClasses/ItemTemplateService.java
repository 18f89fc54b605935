/*
 * Fetches metadata templates from the form-manager web service and stores any that are new in the
 * local database. getItemTemplates builds the request map and starts an AsyncTask. The network
 * call runs in doInBackground, and onPostExecute parses the reply, inserts a MetaType and its
 * Metadata rows for each template not yet stored for the current user, then notifies the
 * OnServiceComplete listener. On a missing or malformed reply the user gets the
 * error_retrieving_meta_template message instead. The listener is not called in that case.
 */
package com.fendefen.formation.serviceClasses;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.fendefen.formation.R;
import com.fendefen.formation.classes.MetaType;
import com.fendefen.formation.classes.Metadata;
import com.fendefen.formation.enums.ServiceType;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.helpers.NetworkClient;
import com.fendefen.formation.interfaces.OnServiceComplete;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemTemplateService {

    private DatabaseHelper dbHelper;
    private OnServiceComplete serviceCompleteListener;

    /**
     * The DatabaseHelper is created once here and reused for every template in the reply, being
     * opened and closed around each one.
     */
    public ItemTemplateService(Context context, OnServiceComplete serviceCompleteListener) {
        dbHelper = new DatabaseHelper(context);
        this.serviceCompleteListener = serviceCompleteListener;
    }

    /**
     * method call webservice to get item template.
     */

    public void getItemTemplates() {
        Gson gson = new Gson();
        Map<String, Object> req = new HashMap<String, Object>();
        req.put("method", "MetadataTemplateRecall");
        NetworkClient client = new NetworkClient();
        // Starts from the NetworkClient's base parameter map and adds the template entry to it.
        Map<String, Object> reqParams = client.getServiceParams();
        ItemTemplateClass itc = new ItemTemplateClass();
        itc.setCompanyID(MyApplication.getCurrentUser().getCompanyID());
        itc.setActive(true);
        // The template goes in as a JSON string produced by Gson, not as a nested map; Gson leaves
        // out its null fields such as Name and CreatedOn.
        reqParams.put("template", gson.toJson(itc));
        req.put("params", reqParams);
        req.put("id", "kServiceLogon");
        ServiceItemTemplates serviceCall = new ServiceItemTemplates(req);
        // Returns at once; the reply is handled later in onPostExecute.
        serviceCall.execute();
    }

    /**
     * AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread, so
     * database writes and listener callbacks happen on the main thread.
     */
    private class ServiceItemTemplates extends AsyncTask<String, String, JSONObject> {
        Map<String, Object> reqHashMap = new HashMap<String, Object>();

        public ServiceItemTemplates(Map<String, Object> req) {
            reqHashMap = req;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            NetworkClient client = new NetworkClient();
            return client.callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                // A null reply or one with no "result" key goes straight to the error message.
                if (result != null && result.has("result")) {

                    result = result.getJSONObject("result");
                    // optJSONArray yields null when "templates" is missing or is not an array, and
                    // the else branch reports that as an error.
                    JSONArray templateArray = result.optJSONArray("templates");

                    if (templateArray != null) {
                        for (int iCount = 0; iCount < templateArray.length(); iCount++) {
                            JSONObject jsonObj = templateArray.optJSONObject(iCount);
                            JSONArray metaDataArray = jsonObj.optJSONArray("detail");
                            int templateID = jsonObj.optInt("templateId");
                            String templateName = jsonObj.optString("name");

                            try {
                                // If the database cannot be opened, this template is skipped
                                // without an error message and the loop moves on.
                                if (dbHelper.open()) {
                                    MetaType metaTp = dbHelper.getMetaTypeByTemplateIdAndUserID(templateID, MyApplication.getCurrentUser().getUserID());
                                    // Only templates with no stored MetaType for this template id
                                    // and user are inserted; existing ones are left as they are,
                                    // including their metadata rows.
                                    if (metaTp == null) {
                                        MetaType mType = new MetaType();
                                        mType.setName(templateName);
                                        mType.setTemplateID(templateID);
                                        mType.setUserId(MyApplication.getCurrentUser().getUserID());
                                        MetaType mt = dbHelper.insertMetaType(mType);
                                        for (int i = 0; i < metaDataArray.length(); i++) {
                                            String items = "";
                                            JSONObject object = metaDataArray.getJSONObject(i);
                                            int id = object.optInt("itemID");
                                            int type;
                                            // Maps the service type names to stored ints: _Text 1,
                                            // _Numeric 2, _Date 3, _DropDown 5, and anything else
                                            // 4. MDItem.returnItems reads these numbers back.
                                            if (object.optString("type").equals("_Text")) {
                                                type = 1;
                                            } else if (object.optString("type").equals("_Numeric")) {
                                                type = 2;
                                            } else if (object.optString("type").equals("_Date")) {
                                                type = 3;
                                            } else if (object.optString("type").equals("_DropDown")) {
                                                // options follow the first '|' and are stored comma separated
                                                String val = object.optString("value");
                                                // For a value of "x|a|b" this keeps "a|b" and the
                                                // next line makes it "a,b". With no '|' at all,
                                                // indexOf gives -1 and the whole value is kept.
                                                items = val.substring(val.indexOf("|") + 1);
                                                items = items.replace("|", ",");
                                                type = 5;
                                            } else {
                                                type = 4;
                                            }
                                            // Each row is tied to the newly inserted MetaType
                                            // through mt.getMetaTypeId and keeps the service's
                                            // itemID.
                                            Metadata m = new Metadata(0, mt.getMetaTypeId(), object.optString("textName"), type, items, id);
                                            dbHelper.insertMetaData(m);
                                        }
                                    }
                                    dbHelper.close();
                                }
                            } catch (Exception e) {
                                dbHelper.close();
                                e.printStackTrace();
                            }

                        }

                        // Called once after the loop, even if some templates were skipped or
                        // failed.
                        serviceCompleteListener.onTaskCompleted(ServiceType.Templates);
                    } else {
                        MyApplication.updateUser(MyApplication.getContext().getString(R.string.error_retrieving_meta_template), 0);
                    }
                } else {
                    MyApplication.updateUser(MyApplication.getContext().getString(R.string.error_retrieving_meta_template), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyApplication.updateUser(MyApplication.getContext().getString(R.string.error_retrieving_meta_template), 0);
            }
        }
    }
}
