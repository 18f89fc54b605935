/*
 * Builds an in-memory form model from a JSON form structure stored in the local database. Each
 * entry of "form_fields" becomes a row data object and a row UI constructor, both made by
 * factories from the field's "type". Rows are placed in a visible or a hidden list and registered
 * in the form's ref-to-row-tag map. Conditions on each field are parsed twice: plain conditions
 * grouped by condition group ID, and select conditions (group -1) numbered in one running sequence
 * across the whole form. generateTree recurses into subform fields. generateGridSubformTree builds
 * a grid's subform, downloads the structure when it is not stored locally, and then calls
 * FormsActivity.loadGridSubForm.
 */
package com.fendefen.formation.controls.data.misc;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fendefen.formation.R;
import com.fendefen.formation.activities.FormsActivity;
import com.fendefen.formation.classes.FormStructure;
import com.fendefen.formation.classes.Forms;
import com.fendefen.formation.classes.GridItem;
import com.fendefen.formation.classes.conditionalLogic.Condition;
import com.fendefen.formation.classes.conditionalLogic.ConditionBranch;
import com.fendefen.formation.classes.conditionalLogic.ConditionTree;
import com.fendefen.formation.classes.conditionalLogic.ItemConditions;
import com.fendefen.formation.classes.conditionalLogic.SelectCondition;
import com.fendefen.formation.classes.conditionalLogic.SelectItemConditions;
import com.fendefen.formation.controls.data.GridRowData;
import com.fendefen.formation.controls.data.RowData;
import com.fendefen.formation.controls.data.SummaryRowData;
import com.fendefen.formation.controls.data.dataInfos.RowDataInfo;
import com.fendefen.formation.controls.factories.AbstractFactory;
import com.fendefen.formation.controls.factories.Manufactory;
import com.fendefen.formation.controls.ui.uiConstructors.CounterRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.GridRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.NumericRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.VerticalGridRowConstructor;
import com.fendefen.formation.enums.ActionType;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.helpers.NetworkClient;
import com.fendefen.formation.helpers.NetworkUtil;
import com.fendefen.formation.helpers.ServiceGetStructures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenerateFormTree {
    /**
     * Used to open the database, check the network connection and show toasts.
     */
    private final Context context;

    public GenerateFormTree(Context context) {
        this.context = context;
    }

    //Get the locally stored form structure, or an empty object if none is found.
    private JSONObject fetchFormStructure(int formStructureId) {
        // Starts empty, so callers always get an object; generateGridSubformTree treats length 0
        // as "not stored locally", which covers a missing row, a parse failure and a database that
        // will not open.
        JSONObject fields = new JSONObject();
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        if (dbHelper.open()) {
            try {
                // The lookup is scoped to the current user's ID, so a structure saved under
                // another user is not returned.
                FormStructure formStructure = dbHelper.getFormStructureByUserId(formStructureId, MyApplication.getCurrentUser().getUserID());
                if (formStructure != null) fields = new JSONObject(formStructure.getStructureJSON());
            } catch (Exception e) {
                e.printStackTrace();
            }
            dbHelper.close();
        }
        return fields;
    }

    /**
     * Fills the given Form in place from the structure whose ID is form.formStructureId. Rows and
     * conditions are appended to the form's lists, so calling it twice on the same Form adds every
     * row again.
     */
    public void generateTree(Form form) {

        JSONObject formStructure;
        formStructure = fetchFormStructure(form.formStructureId);

        form.formName = formStructure.optString("label");
        form.submissionLock = formStructure.optBoolean("submissionLock");
        // Without "form_fields" the form keeps only its name and lock flag and gets no rows,
        // conditions or languages.
        JSONObject formFields = (JSONObject) formStructure.opt("form_fields");
        if (formFields == null) {
            return;
        }
        //Check if form is a subform. Don't add a submit button for subforms.
        int formParentId = Integer.parseInt(formStructure.optString("form_parent_id", "0"));
        // "form_parent_id" defaults to "0" when absent, so a structure without it is treated as
        // top-level.
        if (formParentId == 0) {
            JSONObject submitObject = new JSONObject();
            try {
                submitObject.put("type", "submitButton");
                // Gives the largest possible order value so ordering by "order" puts the button
                // after every real field. Key "0" makes its control ID 0 and its row tag "0"; it
                // is added before names() is read below, so it passes through the field loop like
                // any other field.
                submitObject.put("order", Integer.MAX_VALUE);
                formFields.put("0", submitObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Controls Conditions
        form.conditionGroupList = addConditionsGroupsForForm(formStructure.optJSONArray("conditionGroups"));
        // Passed by value as an Integer, so addSelectConditionsForFormItem only advances its own
        // copy. The caller advances it by the number of IDs each call hands back.
        Integer selectConditionId = 0;
        // "languages" maps each language name to an object keyed by field ID; its names become the
        // form's language list.
        JSONObject languages = formStructure.optJSONObject("languages");
        if (languages != null) {
            JSONArray languageArray = languages.names();
            if (languageArray != null) {
                // Only top-level forms get "Original" first; language names already in the list
                // are not added again.
                if (formParentId == 0) {
                    form.languages.add("Original");
                }
                for (int i = 0; i < languageArray.length(); i++) {
                    if (!form.languages.contains(languageArray.optString(i))) {
                        form.languages.add(languageArray.optString(i));
                    }
                }
            }
        }

        JSONArray fieldsJSONArr = formFields.names();
        int numOfFields = 0;
        if (fieldsJSONArr != null) numOfFields = fieldsJSONArr.length();
        for (int j = 0; j < numOfFields; j++) {
            //The field key is used as the control ID.
            String fieldID = fieldsJSONArr.optString(j);
            // Field keys must be numeric strings: "12" gives 12.0, while a non-numeric key throws
            // NumberFormatException and stops the build.
            Double controlId = Double.parseDouble(fieldID);

            String rowTag;
            //If the structure is not a subform base the row tag on the field ID
            //Otherwise base the tag on the structure's tag.
            if (formParentId != 0) {
                // For a subform with tag "sub", field "5" gets the row tag "sub[5]"; on a
                // top-level form it is just "5".
                rowTag = formStructure.optString("tag") + "[" + fieldID + "]";
            } else {
                rowTag = fieldID;
            }

            JSONObject field = formFields.optJSONObject(fieldID);

            // The field's translations are attached to the field JSON so the factories receive
            // them along with the field.
            JSONObject languagesForRow = getLanguagesForRow(fieldID, languages);
            try {
                field.put("languages", languagesForRow);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //Get conditions for item
            JSONArray controlConditions = field.optJSONArray("Conditional");
            // Both parsers read the same "Conditional" array. The plain parser keeps an empty
            // placeholder for each group -1 entry, and the select parser keeps only those entries.
            ItemConditions conditionsForControl = addConditionsForFormItem(controlConditions, rowTag);
            SelectItemConditions selectConditionsForControl = addSelectConditionsForFormItem(controlConditions, rowTag, selectConditionId);
            // If the first field yields select IDs 0 and 1, the counter becomes 2 and the next
            // field numbers from 2.
            selectConditionId += selectConditionsForControl.selectConditionIds.size();

            form.formConditions.addAll(conditionsForControl.conditionsForItem);
            form.selectConditions.addAll(selectConditionsForControl.selectConditionsForItem);

            try {
                // The type must be rewritten before it is read below, so both factories build the
                // summary or dropdown variant. If the field has no "type", get throws and the
                // empty catch skips the dropdown rewrite.
                if (field.has("databaseSummary") && !field.optString("databaseSummary").isEmpty()) {
                    field.put("type", "summaryDataSet");
                }
                if (field.get("type").equals("databaseItem") && field.has("dropdown_column")) {
                    field.put("type", "datasetDropdown");
                }
            } catch (JSONException e) {
            }

            String type = field.optString("type");

            // "order" defaults to 0 when missing; the condition group IDs and select IDs gathered
            // above are passed into the row info.
            RowDataInfo rowInfo = Manufactory.getFactory("dataInfo").getRowDataInfo(field, controlId, conditionsForControl.uniqueConditionGroupIds, selectConditionsForControl.selectConditionIds, rowTag, field.optString("ref"), field.optInt("order"));

            AbstractFactory dFactory = Manufactory.getFactory("rowdata");
            AbstractFactory rowFactory = Manufactory.getFactory("rowui");
            // The same type string selects both the data model and the UI constructor for the row.
            RowData rd = dFactory.getRowData(type, rowInfo);
            RowConstructor rc = rowFactory.getRowConstructor(type, field, form.formStructureId);

            rc.setItemTag(rowTag);
            // Parses the key again and gives the same value as controlId.
            rc.setControlId(Double.parseDouble(fieldID));

            //Lock if form is submitted
            if (form.submitted == true) {
                rc.setReadOnly(true);
            }
            // Each row data keeps a link to the Form that holds it.
            rd.setParentForm(form);

            //Check if its already visible
            //If its a counter row or hidden by default Then add it to invisible list first.
            if (rc instanceof CounterRowConstructor || field.optString("defaultVisibility").equals("Hide")) {
                //Add to invisible items.
                form.invisibleUIItemArrayList.add(rc);
            } else {
                //Add to visible items.
                form.visibleUIItemArrayList.add(rc);
            }
            //Add to rows.
            form.formDataArrayList.add(rd);
            //Add summary rows to summary rows array.
            if (type.contains("summary")) {
                // The cast expects the rowdata factory to return a SummaryRowData for any type
                // containing "summary", such as "summaryDataSet".
                form.summaryDataArrayList.add((SummaryRowData) rd);
            }
            //Add the ref to rowTag map
            form.refToRowTagMap.put(rc.getRef(), rowTag);

            //Check to see if row is a subform
            if (type.equals("subform")) {
                // "default_value" holds the subform's structure ID. The subform is built
                // recursively by the same rules; its own form_parent_id decides whether it gets a
                // submit button and bracketed row tags.
                int subFormId = field.optInt("default_value");
                Form subForm = new Form(subFormId);
                subForm.rowTag = rowTag;
                form.subForms.add(subForm);
                generateTree(subForm);
            }
            //If the row is a grid add the columns to the ref to row tag map
            else if (rc instanceof VerticalGridRowConstructor) {
                VerticalGridRowConstructor vgrc = (VerticalGridRowConstructor) rc;
                GridRowData grd = (GridRowData) rd;
                for (GridItem item : vgrc.getGridColumns()) {
                    // Each column is reachable as "<gridRef>_<columnRef>"; for example "grid1_qty"
                    // maps to the grid's tag, such as "7".
                    form.refToRowTagMap.put(vgrc.getRef() + "_" + item.ref, rowTag);
                }
                //Add observer for tab count
                if (vgrc.getControlIdForTabCount() != 0) {
                    // The control ID is a double, so String.valueOf gives, for example, "12.0";
                    // the split keeps "12", which is then turned into a tag the same way rowTag
                    // is.
                    String rowTabCount = String.valueOf(vgrc.getControlIdForTabCount()).split("\\.")[0];
                    String tag;
                    if (formParentId != 0) {
                        tag = formStructure.optString("tag") + "[" + rowTabCount + "]";
                    } else {
                        tag = rowTabCount;
                    }
                    // The grid's data registers as an observer of the row whose tag was just
                    // built.
                    form.getRowData(tag).addObserver(grd);
                }
                //Grid column conditions are read from the "option" object.
                JSONObject gridRowOptions = field.optJSONObject("option");
                if (gridRowOptions != null) {
                    JSONArray gridColumnsJSON = gridRowOptions.optJSONArray("grid_columns");
                    if (gridColumnsJSON != null) {
                        int totalRows = gridColumnsJSON.length();
                        for (int i = 0; i < totalRows; i++) {
                            JSONObject subRowObj = gridColumnsJSON.optJSONObject(i);
                            // JSON columns are paired with the constructor's columns by position
                            // i, so both lists must be in the same order and the constructor's
                            // list at least as long.
                            GridItem item = vgrc.getGridColumns().get(i);
                            //Grid Conditions
                            JSONArray gridConditions = subRowObj.optJSONArray("Conditional");
                            if (gridConditions != null) {
                                // Column conditions use the column's colID as the control tag and
                                // are stored on the grid row data, keyed by column ref, rather
                                // than on the form.
                                ItemConditions gridItemConditions = addConditionsForFormItem(gridConditions, String.valueOf(item.colID));
                                SelectItemConditions selectGridConditions = addSelectConditionsForFormItem(gridConditions, String.valueOf(item.colID), selectConditionId);
                                // Grid column select conditions continue the same form-wide
                                // numbering as field conditions.
                                selectConditionId += selectGridConditions.selectConditionIds.size();
                                grd.gridConditions.addAll(gridItemConditions.conditionsForItem);
                                grd.selectGridConditions.addAll(selectGridConditions.selectConditionsForItem);
                                grd.colIDConditionMap.put(item.ref, gridItemConditions.uniqueConditionGroupIds);
                                grd.colIDSelectConditionMap.put(item.ref, selectGridConditions.selectConditionIds);
                            }
                        }
                    }
                }
            }
            //Otherwise if row is a grid then just map columns
            else if (rc instanceof GridRowConstructor) {
                GridRowConstructor grc = (GridRowConstructor) rc;
                for (GridItem item : grc.getGridColumns()) {
                    form.refToRowTagMap.put(grc.getRef() + "_" + item.ref, rowTag);
                }
            }
        }
        //Sort arrayList.
        Collections.sort(form.visibleUIItemArrayList);
        // Sorting runs only after every row, including the submit button, has been collected; the
        // invisible and summary lists stay in insertion order.
        Collections.sort(form.formDataArrayList);
    }

    /**
     * Uses the locally stored structure when there is one. Otherwise it sends a request carrying
     * this generator, the form, formID and value, and returns at once. Without a network
     * connection it only shows a toast with the structure ID.
     */
    public void generateGridSubformTree(Form form, int formID, int value, FormsActivity f) {

        //Check to see if subform structure is already saved in local database.
        JSONObject formStructure = fetchFormStructure(form.formStructureId);

        if (formStructure.length() == 0) {
            //Load the structure from the service if it is not stored locally.
            if (NetworkUtil.networkConnectionFound(context) == true) {
                //Create outer map to push with request
                HashMap<String, Object> requestDictionary = new HashMap<String, Object>();
                requestDictionary.put("method", "FrmStrucDataSelectMobile");
                //Add common params and then customize to suit the service.

                NetworkClient client = new NetworkClient();

                //Convert the params object to json
                Gson jsonBuilder = new Gson();
                // Starts from NetworkClient's common parameters. The Forms object is serialized by
                // Gson into a JSON string stored under "Forms", so it is sent as JSON text nested
                // inside the params map.
                HashMap<String, Object> requestDictionaryParams = (HashMap<String, Object>) client.getServiceParams();
                Forms params = new Forms();
                params.setActive(true);
                params.setCompanyID(MyApplication.getCurrentUser().getCompanyID());
                params.setUserID(MyApplication.getCurrentUser().getUserID());
                params.setFormID(form.formStructureId);
                params.setParentFormID(0);
                params.setMethod("ViewData");

                requestDictionaryParams.put("Forms", jsonBuilder.toJson(params));

                requestDictionary.put("params", requestDictionaryParams);
                requestDictionary.put("id", "kServiceLogon");

                ServiceGetStructures task = new ServiceGetStructures(requestDictionary, "", this, form, formID, value, form.formStructureId, f);
                task.execute();
            } else {
                Toast.makeText(context, context.getString(R.string.error_cannot_find_subform, form.formStructureId), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        generateGridSubformTree(form, formID, value, formStructure, f);
    }

    /**
     * Builds a grid subform from an already loaded structure. Row tags are based on formID instead
     * of the structure's tag, and "value" pre-fills numeric grid-row fields. loadGridSubForm is
     * called when the fields are done and also when "form_fields" is missing.
     */
    public void generateGridSubformTree(Form form, int formID, int value, JSONObject formStructure, FormsActivity f) {

        form.formName = formStructure.optString("label");
        form.submissionLock = formStructure.optBoolean("submissionLock");
        JSONObject formFields = (JSONObject) formStructure.opt("form_fields");
        if (formFields == null) {
            f.loadGridSubForm(form.formStructureId);
            return;
        }
        //Check if form is a subform. Don't add a submit button for subforms.
        int formParentId = Integer.parseInt(formStructure.optString("form_parent_id", "0"));
        if (formParentId == 0) {
            JSONObject submitObject = new JSONObject();
            try {
                submitObject.put("type", "submitButton");
                submitObject.put("order", Integer.MAX_VALUE);
                formFields.put("0", submitObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Controls Conditions
        ArrayList<ConditionTree> conditionsTree = addConditionsGroupsForForm(formStructure.optJSONArray("conditionGroups"));
        ArrayList<ConditionTree> updatedConditionsTree = new ArrayList<>();
        Integer selectConditionId = 0;
        JSONObject languages = formStructure.optJSONObject("languages");
        if (languages != null) {
            JSONArray languageArray = languages.names();
            if (languageArray != null) {
                if (formParentId == 0) {
                    form.languages.add("Original");
                }
                for (int i = 0; i < languageArray.length(); i++) {
                    if (!form.languages.contains(languageArray.optString(i))) {
                        form.languages.add(languageArray.optString(i));
                    }
                }
            }
        }
        JSONArray fieldsJSONArr = formFields.names();
        int numOfFields = 0;
        if (fieldsJSONArr != null) numOfFields = fieldsJSONArr.length();

        for (int j = 0; j < numOfFields; j++) {
            String fieldID = fieldsJSONArr.optString(j);
            // Keys must parse as integers here; "3.5" would throw, unlike in generateTree.
            Double controlId = Double.valueOf(Integer.parseInt(fieldID));
            // With formID 40 and field "7", the row tag is "40[7]".
            String rowTag = formID + "[" + controlId.intValue() + "]";
            int index = 0;
            // Moves every condition tree that acts on this field into updatedConditionsTree.
            // Trees acting on controls not found in this structure are dropped at the end.
            while (index < conditionsTree.size()) {
                ConditionTree tree = conditionsTree.get(index);
                // Double.equals compares the tree's target control with this field's numeric key.
                if (tree.controlToAction.equals(Double.parseDouble(fieldID))) {
                    tree.controlToAction = controlId;
                    updatedConditionsTree.add(tree);
                    conditionsTree.remove(index);
                    // The next tree has shifted into this index, so stay on it.
                    continue;
                }
                index++;
            }

            JSONObject field = formFields.optJSONObject(fieldID);

            JSONObject languagesForRow = getLanguagesForRow(fieldID, languages);

            if (field == null) return;
            try {
                field.put("languages", languagesForRow);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //Get conditions for item
            JSONArray controlConditions = field.optJSONArray("Conditional");
            ItemConditions conditionsForControl = addConditionsForFormItem(controlConditions, rowTag);
            SelectItemConditions selectConditionsForControl = addSelectConditionsForFormItem(controlConditions, rowTag, selectConditionId);
            selectConditionId += selectConditionsForControl.selectConditionIds.size();

            ArrayList<Condition> conditionList = conditionsForControl.conditionsForItem;
            ArrayList<Condition> selectConditionList = selectConditionsForControl.selectConditionsForItem;

            form.formConditions.addAll(conditionList);
            form.selectConditions.addAll(selectConditionList);

            RowDataInfo rowInfo = Manufactory.getFactory("dataInfo").getRowDataInfo(field, controlId, conditionsForControl.uniqueConditionGroupIds, selectConditionsForControl.selectConditionIds, rowTag, field.optString("ref"), field.optInt("order"));

            AbstractFactory dFactory = Manufactory.getFactory("rowdata");
            AbstractFactory rowFactory = Manufactory.getFactory("rowui");

            String type = field.optString("type");

            RowData rd = dFactory.getRowData(type, rowInfo);
            RowConstructor rc = rowFactory.getRowConstructor(type, field, form.formStructureId);

            //Auto fill grid row field
            if (rc instanceof NumericRowConstructor) {
                if (((NumericRowConstructor) rc).isShowGridRow()) {
                    rd.setValue(String.valueOf(value));
                    rc.setReadOnly(true);
                }
            }

            rc.setItemTag(rowTag);
            rc.setControlId(controlId);

            //Lock if form is submitted
            if (form.submitted == true) {
                rc.setReadOnly(true);
            }
            rd.setParentForm(form);

            //Check if its already visible
            //If its a counter row or hidden by default Then add it to invisible list first.
            if (rc instanceof CounterRowConstructor || field.optString("defaultVisibility").equals("Hide")) {
                //Add to invisible items.
                form.invisibleUIItemArrayList.add(rc);
            } else {
                //Add to visible items.
                form.visibleUIItemArrayList.add(rc);
            }
            //Add to rows.
            form.formDataArrayList.add(rd);
            //Add summary rows to summary rows array.
            if (type.contains("summary")) {
                form.summaryDataArrayList.add((SummaryRowData) rd);
            }
            //Add the ref to rowTag map
            form.refToRowTagMap.put(rc.getRef(), rowTag);

            //Check to see if row is a subform
            if (type.equals("subform")) {
                int subFormId = field.optInt("default_value");
                Form subForm = new Form(subFormId);
                subForm.rowTag = rowTag;
                form.subForms.add(subForm);
                // Nested subforms reuse the same formID and value, so their rows are tagged under
                // the grid's form ID. Each nested call may fetch its own structure and calls
                // loadGridSubForm with its own ID.
                generateGridSubformTree(subForm, formID, value, f);
            }
        }
        // Assigned only after the loop, so the form keeps just the trees matched to fields in this
        // structure.
        form.conditionGroupList = updatedConditionsTree;
        //Sort arrayList.
        Collections.sort(form.visibleUIItemArrayList);
        Collections.sort(form.formDataArrayList);
        f.loadGridSubForm(form.formStructureId);
    }

    /**
     * Picks one field's entry from each language, so {"French":{"5":{...}}} gives {"French":{...}}
     * for field "5". For a language without that field, org.json's put with a null value leaves
     * the key out.
     */
    private JSONObject getLanguagesForRow(String fieldID, JSONObject languages) {
        JSONObject languagesForRow = new JSONObject();
        if (languages != null) {
            for (int i = 0; i < languages.names().length(); i++) {
                String language = languages.names().optString(i);
                JSONObject languageObject = languages.optJSONObject(language);
                try {
                    languagesForRow.put(language, languageObject.optJSONObject(fieldID));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return languagesForRow;
    }

    /**
     * Each array entry is read as a string, and its "condition" is itself a nested JSON string.
     * Because the add comes after the catch, conditionsForItem gets one element for every entry,
     * even when parsing fails. uniqueConditionGroupIds keeps each group ID once, in first-seen
     * order.
     */
    private ItemConditions addConditionsForFormItem(JSONArray array, String controlTag) {
        ItemConditions itemConditions = new ItemConditions();

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                Condition condition = new Condition();
                try {
                    JSONObject baseConditionObject = new JSONObject(array.optString(i));
                    JSONObject conditionObject = new JSONObject(baseConditionObject.getString("condition"));
                    //Select conditions (group -1) still add an empty condition.
                    if (baseConditionObject.optInt("conditionGroupId") != -1) {
                        condition.type = conditionObject.getString("type");
                        // stateTest defaults to the numeric state as text. optString gives an
                        // empty string for a missing "contains", and that also replaces stateTest;
                        // only the literal text "null" keeps the state.
                        condition.state = Integer.parseInt(conditionObject.getString("state"));
                        condition.stateTest = String.valueOf(condition.state);
                        condition.contains = conditionObject.optString("contains");
                        condition.activateIfHidden = baseConditionObject.optBoolean("activateIfHidden");
                        if (!condition.contains.equals("null")) {
                            condition.stateTest = condition.contains;
                        }
                        condition.controlTag = controlTag;
                        condition.controlA = conditionObject.optString("controlA", "null");
                        condition.controlB = conditionObject.optString("controlB", "null");

                        JSONArray updateList = baseConditionObject.optJSONArray("value");
                        for (int j = 0; j < updateList.length(); j++) {
                            // Each element of "value" is stored as its string form, whatever its
                            // JSON type.
                            condition.updateList.add(updateList.get(j).toString());
                        }

                        condition.value = conditionObject.optDouble("value");
                        // Plain conditions take their ID from the JSON, unlike select conditions,
                        // which are numbered locally.
                        condition.conditionId = baseConditionObject.optInt("conditionId");

                        if (!itemConditions.uniqueConditionGroupIds.contains(baseConditionObject.optInt("conditionGroupId"))) {
                            itemConditions.uniqueConditionGroupIds.add(baseConditionObject.optInt("conditionGroupId"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                itemConditions.conditionsForItem.add(condition);
            }

        }
        return itemConditions;
    }

    /**
     * Each array element wraps its data in "conditionGroup". Its "MyConditions" is converted by
     * Gson into a ConditionBranch, and "ControlId" is parsed from text into a double.
     */
    ArrayList<ConditionTree> addConditionsGroupsForForm(JSONArray array) {
        ArrayList<ConditionTree> conditionsTree = new ArrayList<>();

        if (array != null) {
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                JSONObject baseConditionObject = array.optJSONObject(i).optJSONObject("conditionGroup");
                ConditionTree conditionTree = new ConditionTree();
                conditionTree.conditionGroupId = baseConditionObject.optInt("conditionGroupId");
                conditionTree.MyConditions = gson.fromJson(baseConditionObject.optJSONObject("MyConditions").toString(), ConditionBranch.class);
                ActionType action = null;
                switch (baseConditionObject.optString("Action")) {
                    case "Show":
                        action = ActionType.Show;
                        break;
                    case "Hide":
                        action = ActionType.Hide;
                        break;
                    case "Counter":
                        action = ActionType.Counter;
                        break;
                    case "UpdateSelectGroup":
                        action = ActionType.UpdateSelectGroup;
                        break;
                }
                conditionTree.action = action;
                conditionTree.controlToAction = Double.parseDouble(baseConditionObject.optString("ControlId"));
                conditionsTree.add(conditionTree);
            }

        }
        return conditionsTree;
    }

    /**
     * Keeps only entries with conditionGroupId -1 and numbers them from selectConditionId. For example,
     * a start of 0 and three such entries give IDs 0, 1 and 2.
     */
    SelectItemConditions addSelectConditionsForFormItem(JSONArray array, String controlTag, Integer selectConditionId) {
        SelectItemConditions itemConditions = new SelectItemConditions();

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject baseConditionObject = new JSONObject(array.optString(i));
                    JSONObject conditionObject = new JSONObject(baseConditionObject.getString("condition"));
                    if (baseConditionObject.optInt("conditionGroupId") != -1) {
                        // Only group -1 entries are select conditions; all others are skipped here
                        // without a placeholder.
                        continue;
                    }
                    SelectCondition condition = new SelectCondition();

                    condition.type = conditionObject.getString("type");
                    condition.state = Integer.parseInt(conditionObject.getString("state"));
                    condition.stateTest = String.valueOf(condition.state);
                    condition.contains = conditionObject.optString("contains");
                    condition.activateIfHidden = baseConditionObject.optBoolean("activateIfHidden");
                    // The target control is read from the entry's "controlId", which defaults to
                    // NaN when missing.
                    condition.controlToAction = baseConditionObject.optDouble("controlId");
                    if (!condition.contains.equals("null")) {
                        condition.stateTest = condition.contains;
                    }
                    condition.controlTag = controlTag;
                    condition.controlA = conditionObject.optString("controlA", "null");
                    condition.controlB = conditionObject.optString("controlB", "null");

                    JSONArray updateList = baseConditionObject.optJSONArray("value");
                    for (int j = 0; j < updateList.length(); j++) {
                        condition.updateList.add(updateList.get(j).toString());
                    }

                    condition.value = conditionObject.optDouble("value");
                    // The ID comes from the running counter, and the JSON "conditionId" is
                    // ignored.
                    condition.conditionId = selectConditionId;

                    itemConditions.selectConditionIds.add(selectConditionId);
                    itemConditions.selectConditionsForItem.add(condition);
                    selectConditionId++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return itemConditions;
    }
}
