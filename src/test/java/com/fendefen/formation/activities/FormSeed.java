package com.fendefen.formation.activities;

import android.content.Context;
import android.content.Intent;

import com.fendefen.formation.classes.FormSet;
import com.fendefen.formation.classes.FormStructure;
import com.fendefen.formation.classes.User;
import com.fendefen.formation.classes.UserForm;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Puts a form set into the app's database as the logon sync stores it (structures from
 * stubs/data/forms, one set, one form per structure, filled from stubs/data/filled) and gives the Intent the forms list opens
 * FormsActivity with. Stands in for a logon through the stub server.
 */
public final class FormSeed {
    public static final int USER_ID = 41;

    private FormSeed() {
    }

    public static JSONObject structure(int formID) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get("stubs/data/forms/" + formID + ".json")), StandardCharsets.UTF_8);
        return new JSONObject(text);
    }

    /** Stores every structure named, and a set holding one form for each top-level one. */
    public static FormSet seedSet(Context context, int... formIDs) throws Exception {
        User user = new User();
        user.setUserID(USER_ID);
        user.setCompanyID(3);
        user.setUserName("inspector");
        MyApplication.setCurrentUser(user);

        DatabaseHelper db = new DatabaseHelper(context);
        db.open();
        FormSet set = new FormSet();
        set.setUserId(USER_ID);
        set.setOnlineID(900);
        set.setName("Plot 7");
        set.setDateCreated("01/01/2025T09:00:00");
        set.setExpiryDate("01/01/2099T09:00:00");
        set.setFormSetCreation("online");
        set = db.insertFormSet(set);
        int order = 0;
        for (int formID : formIDs) {
            JSONObject file = structure(formID);
            JSONObject formData = file.getJSONObject("formData");
            db.insertFormsStructure(new FormStructure(0, formID, USER_ID, formData.toString(), file.getString("formName"), 0,
                    "cs" + formID, formData.optInt("form_parent_id"), formData.optString("tag"),
                    file.optInt("metaDataLink"), file.optBoolean("dispatchOnly") ? 1 : 0));
            if (formData.optInt("form_parent_id") != 0) {
                continue;
            }
            UserForm form = new UserForm();
            form.setUserId(USER_ID);
            form.setFormSetId(set.getId());
            form.setFormStructureId(formID);
            form.setName(file.getString("formName"));
            form.setStatus(4);
            form.setOnlineFormat(true);
            form.setFormJson(new JSONObject().put("displayOrderNumber", order++));
            // A filled form of the seed data comes with its values, as ViewFormDataForms stores it
            File[] filled = new File("stubs/data/filled").listFiles();
            for (File filledFile : filled != null ? filled : new File[0]) {
                JSONObject data = new JSONObject(new String(Files.readAllBytes(filledFile.toPath()), StandardCharsets.UTF_8));
                if (data.getInt("formID") == formID) {
                    form.setFilledFormID(data.getInt("filledFormID"));
                    form.setName(data.getString("filledFormName"));
                    form.setLastDownloadedCS(data.getString("checkSum"));
                    form.setFormJson(data.getJSONObject("formFilledData"));
                }
            }
            db.insertUserForm(form);
        }
        set.setFormsList(db.populateFormInfoByFormSetId(set.getId()));
        db.close();
        return set;
    }

    /** The extras FormsListFragment's SetupFormAsync starts FormsActivity with. */
    public static Intent openIntent(Context context, FormSet set) {
        Intent intent = new Intent(context, FormsActivity.class);
        intent.putExtra("lstForm", set.getFormsList());
        intent.putExtra("formSetId", set.getId());
        intent.putExtra("formSetOnlineId", set.getOnlineID());
        return intent;
    }
}
