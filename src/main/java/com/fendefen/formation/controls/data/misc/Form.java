package com.fendefen.formation.controls.data.misc;

import android.view.View;

import com.microsoft.appcenter.crashes.Crashes;
import com.fendefen.formation.activities.FormsActivity;
import com.fendefen.formation.classes.conditionalLogic.Condition;
import com.fendefen.formation.classes.conditionalLogic.ConditionTree;
import com.fendefen.formation.classes.conditionalLogic.ConditionalLogic;
import com.fendefen.formation.controls.data.CounterRowData;
import com.fendefen.formation.controls.data.CurrencyRowData;
import com.fendefen.formation.controls.data.DatatableRowData;
import com.fendefen.formation.controls.data.NumericSummaryRowData;
import com.fendefen.formation.controls.data.RowData;
import com.fendefen.formation.controls.data.SummaryRowData;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A form and its subforms make a tree. Lookups by tag check this form's own lists first, then
 * search subforms depth-first, and the first match wins.
 */
public class Form {
    //name of form
    public String formName;

    //indication to check for specific form
    public String rowTag;

    public Boolean validated;

    //has form been submitted
    public Boolean submitted;
    
    //lock to prevent multiple submissions
    public Boolean submissionLock;

    //true for grid subform only
    public Boolean isGridSubform;

    //language context
    public ArrayList<String> languages = new ArrayList<>();

    //store forms own coditions
    public ArrayList<Condition> formConditions = new ArrayList<>();

    //store conditions with Select trigger for faster search than through entire list
    public ArrayList<Condition> selectConditions = new ArrayList<>();

    //array list of condition trees to be evaluated (single target control)
    public ArrayList<ConditionTree> conditionGroupList = new ArrayList<>();

    //array list of row data (underlying data) in form
    public ArrayList<RowData> formDataArrayList = new ArrayList<>();

    //array list of summary data in form associated with other form data
    public ArrayList<SummaryRowData> summaryDataArrayList = new ArrayList<>();

    //array list of UI constructor objects (visible)
    public ArrayList<RowConstructor> visibleUIItemArrayList = new ArrayList<>();

    //array list of UI constructor objects (invisible)
    public ArrayList<RowConstructor> invisibleUIItemArrayList = new ArrayList<>();

    //forms own logic handler
    public ConditionalLogic logic;

    //array with subforms (stored as forms)
    public ArrayList<Form> subForms = new ArrayList<>();

    //hash map that ties the row tag (from above) to the reference tag to speed up saving
    public HashMap<String, String> refToRowTagMap = new HashMap<>();

    //client specific ID
    public Integer formStructureId;

    /**
     * The Boolean flags start as false rather than null, so unboxing them in a condition cannot
     * hit a null.
     */
    public Form(Integer structureID) {
        this.submissionLock = false;
        this.submitted = false;
        this.validated = false;
        this.isGridSubform = false;
        this.formStructureId = structureID;
        // This is assigned last, so every other field is already set when ConditionalLogic
        // receives this form.
        this.logic = new ConditionalLogic(this);
    }

    /** FCUNCTIONS **/
        /** SINGLETON FUNCTIONS **/
            /*
                 Find the RowData via the controlId.
                 @param searchControlId The targetControlID
                 @return The RowData associated with the control ID, null if not found
             */
            public RowData binarySearch(Double searchControlId){
                // This is a linear scan of this form's own rows in list order; subforms are not
                // searched. It returns null when no row has the id.
                for (RowData rowData : formDataArrayList) {
                    if(rowData.controlId.equals(searchControlId)) {
                        return rowData;
                    }
                }
                return null;
            }

            /**
             * Visible constructors are checked before invisible ones, then each subform in order.
             * A tag present in several places resolves to the first one found.
             */
            public RowConstructor getRowUI(String tag) {
                //use rowTag to find constructor
                for (RowConstructor rc : visibleUIItemArrayList) {
                    if (rc.getItemTag().equals(tag)) {
                        return rc;
                    }
                }

                for (RowConstructor rc : invisibleUIItemArrayList) {
                    if (rc.getItemTag().equals(tag)) {
                        return rc;
                    }
                }

                for (Form f : subForms) {
                    RowConstructor rc = f.getRowUI(tag);
                    if (rc != null) {
                        return rc;
                    }
                }

                return null;
            }

        /** OBSERVER FUNCTIONS **/
            /*
                add observers to given summary type controls
                @param observableTags tags of the controls to add observers to
                @param summaryData associated summary control data object
            */
            public void addObserversByTag(Set<String> observableTags, SummaryRowData summaryData) {
                //find targetControl by tag
                for (RowData obj : formDataArrayList) {
                    if (observableTags.contains(obj.getRowTag())) {
                        //add summary to observable list
                        obj.addObserver(summaryData);
                        // This pushes the current value to the summary straight away, so it starts
                        // with a total instead of waiting for the next edit.
                        obj.updateObservers(); //init scan
                    }

                }

                // Every subform is also scanned, so a summary can observe controls at any depth.
                for (Form f : subForms) {
                    f.addObserversByTag(observableTags, summaryData);
                }
            }

            public void setSaveData(String rowTag, String value) {
                for (RowData row : formDataArrayList) {
                    if (row.getRowTag().equals(rowTag)) {
                        row.setValue(value);

                        if (row instanceof CounterRowData) {
                            // An empty saved value does not mark the counter as filled from save.
                            if (!value.equals("")) {
                                ((CounterRowData) row).setFilledFromSave(true);
                            }
                        }
                        // Once a row matches here, subforms are skipped. If nothing matches, every
                        // subform is searched, and each one sets its own first match.
                        return;
                    }
                }

                for (Form f : subForms) {
                    f.setSaveData(rowTag, value);
                }
            }

            //add formsActivity class as observer
            public void addActivityAsObserver() {

                for (RowData data : this.formDataArrayList) {
                    data.addObserver(FormsActivity.getInstance());
                }

                for (Form f : this.subForms) {
                    f.addActivityAsObserver();
                }
            }

        /** DATA RETRIEVAL FUNCTIONS **/
            private boolean isNumeric (String s) {
                // Double.parseDouble also accepts strings such as "NaN", "Infinity" and ones with
                // leading or trailing spaces.
                try {
                    Double.parseDouble(s);
                    return true;
                } catch (NumberFormatException e) {
                    return false;
                }
            }

            /*
                get the data of the current form
                @param data original json object
                @param isVisible if the form is visible
                @return json with saved data
             */
            public JSONObject getSaveData(JSONObject submitObject, boolean isVisible) {
                try {
                    // The flags on FormsActivity are only ever raised here, never cleared. The
                    // caller must reset them before collecting save data.
                    for (RowData data : this.formDataArrayList) {
                        //check for mandatory control
                        if (data.isPreventSubmission() && data.currentVisibility == View.VISIBLE && isVisible) {
                            //set mandatory error flag
                            FormsActivity.getInstance().preventSubmission = true;
                        }

                        //check limits
                        if (data.getHasLimits() && data.currentVisibility == View.VISIBLE && isVisible) {
                            // A non-numeric or empty value counts as 0. For example, "" with a
                            // minimum of 1 gives 0 < 1, which clears withinLimits.
                            double databaseValue = 0;

                            if (isNumeric(data.value))
                                 databaseValue = Double.parseDouble(data.value);

                            //data is outside of specified limits
                            if (databaseValue < data.getMinimumValue() ||
                                    databaseValue > data.getMaximumValue()) {
                                //set limit error flag
                                FormsActivity.getInstance().withinLimits = false;
                            }
                        }

                        //add to JSON object
                        if (data instanceof DatatableRowData) {
                            //store key set
                            submitObject.put(data.getRowTag(), ((DatatableRowData)data).getSaveValue());
                        } else if (data instanceof CounterRowData) {
                            //store count
                            submitObject.put(data.getRowTag(), ((CounterRowData)data).getSaveValue());
                        } else if (data instanceof NumericSummaryRowData) {
                            //store count
                            submitObject.put(data.getRowTag(), ((NumericSummaryRowData)data).getSaveValue());
                        } else if (data instanceof CurrencyRowData) {
                            // Subclasses are checked before the generic branch so that each one
                            // stores its own save value. Reordering these checks would store the
                            // raw value instead.
                            submitObject.put(data.getRowTag(), ((CurrencyRowData)data).getSaveValue());
                        } else {
                            // Single quotes are removed from text types only, so "it's" is saved
                            // as "its".
                            if (data.type.equals("input") || data.type.equals("textarea") || data.type.equals("summarytext")) {
                                // strip single quotes from text values
                                submitObject.put(data.getRowTag(), data.getValue().replaceAll("'", ""));
                            } else {
                                submitObject.put(data.getRowTag(), data.getValue());
                            }
                        }

                        if (data.getType().equals("subform")) {
                            //pass form's visibility to all children
                            boolean newSubmitState = true;

                            // A hidden subform control disables its subtree. So does a subform
                            // whose tag contains "[" inside an invisible parent.
                            if (data.currentVisibility != View.VISIBLE || (!isVisible && data.rowTag.contains("["))) {
                                newSubmitState = false;
                            }

                            // The subform row's default value holds the child's structure id and
                            // must be an integer string. A NumberFormatException is not caught
                            // here.
                            Form subForm = this.getSubformByFormID(Integer.parseInt(data.getDefaultValue()));

                            // Subform rows go into the same flat object, so a repeated tag
                            // overwrites the earlier entry.
                            if (subForm != null) {
                                //recursively add all subform data to json
                                submitObject = subForm.getSaveData(submitObject, newSubmitState);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException stops the loop at the failing row, and the data collected so
                    // far is still returned.
                    Crashes.trackError(e);
                    e.printStackTrace();
                }

                // This is the same object that was passed in, now with entries added.
                return submitObject;
            }

            /**
             * Only direct children are checked, and the first one with the id is returned, or null
             * if none has it.
             */
            private Form getSubformByFormID(int formID) {
                for (Form subForm : this.subForms) {
                    if(subForm.formStructureId == formID) {
                        return subForm;
                    }
                }

                return null;
            }

        /** HIDING AND UNHIDING CONTROLS BY SECURITY **/
            public void hideControlsByPerm() {
                //iterate over form data
                for (RowData data : formDataArrayList) {
                    //if user lacks permission
                    if (!data.hasUserPermission()) {
                        //hide control
                        data.setCurrentVisibility(View.GONE);
                        // Visibility is set to GONE before the dependency check runs, so that
                        // check sees the control as hidden.
                        data.checkDependencies();

                        //hide constructor UI
                        FormsActivity.getInstance().removeConstructor(data.controlId, formStructureId, data.getRowTag());
                    }
                }

                for (Form subForm : subForms) {
                    subForm.hideControlsByPerm();
                }
            }

        /** ROW DATA RETRIEVAL **/
            public RowData getRowData(String targetRowTag) {
                //iterate this form
                for (RowData data : formDataArrayList) {
                    if (data.getRowTag().equals(targetRowTag)) {
                        return data;
                    }
                }

                //could not find the data in this form, check subforms
                for (Form subform : subForms) {
                    RowData sub_data = subform.getRowData(targetRowTag);

                    if (sub_data != null) {
                        return sub_data; //found it
                    }
                }

                //could not find it at all
                return null;

            }

            /**
             * The live list is returned, not a copy, so changes made by the caller change the
             * form.
             */
            public ArrayList<RowData> getRowDataList(int formID) {
                //this method gets the list of rows for a form with a specific formStructureID

                //is the structure id this form
                if (this.formStructureId == formID) {
                    return this.formDataArrayList;
                } else { //needs to recurse
                    return getRowDataListByID(formID, this);
                }
            }

            private ArrayList<RowData> getRowDataListByID (int formID, Form self) {
                //check sub forms
                for (Form subform : self.subForms) {
                    if (subform.formStructureId == formID) { //found it
                        return subform.formDataArrayList;
                    } else { //not found here, recurse deeper
                        // A branch that contains the id is searched twice, once to test and once
                        // to return. The result is null when no descendant has the id.
                        if (getRowDataListByID(formID, subform) != null) { //this wasn't null, its been found and returned at the top of the stack
                            return getRowDataListByID(formID, subform);
                        }
                    }
                }

                //hasn't been found, will return null and move back up a level until it finds the value
                return null;
            }

        /** DATA RETRIEVAL FOR VISIBLE UI ITEMS **/
            public ArrayList<RowConstructor> getVisibleRowUIList(int formID) {
                //this method gets the list of visible row constructors for a form with a specific formStructureID

                //is the structure id this form
                if (this.formStructureId == formID) {
                    return this.visibleUIItemArrayList;
                } else { //needs to recurse
                    return getVisibleRowUIListByID(formID, this);
                }
            }

            /**
             * This uses the same search as getRowDataListByID, but returns the visible constructor
             * list.
             */
            private ArrayList<RowConstructor> getVisibleRowUIListByID (int formID, Form self) {
                //check sub forms
                for (Form subform : self.subForms) {
                    if (subform.formStructureId == formID) { //found it
                        return subform.visibleUIItemArrayList;
                    } else { //not found here, recurse deeper
                        if (getVisibleRowUIListByID(formID, subform) != null) { //this wasn't null, its been found and returned at the top of the stack
                            return getVisibleRowUIListByID(formID, subform);
                        }
                    }
                }

                //hasn't been found, will return null and move back up a level until it finds the value
                return null;
            }

        /** DATA RETRIEVAL FOR INVISIBLE UI ITEMS **/
            public ArrayList<RowConstructor> getInvisibleRowUIList(int formID) {
                //this method gets the list of invisible row constructors for a form with a specific formStructureID

                //is the structure id this form
                if (this.formStructureId == formID) {
                    return this.invisibleUIItemArrayList;
                } else { //needs to recurse
                    return getInvisibleRowUIListByID(formID, this);
                }
            }

            /**
             * This uses the same search as getRowDataListByID, but returns the invisible
             * constructor list.
             */
            private ArrayList<RowConstructor> getInvisibleRowUIListByID (int formID, Form self) {
                //check sub forms
                for (Form subform : self.subForms) {
                    if (subform.formStructureId == formID) { //found it
                        return subform.invisibleUIItemArrayList;
                    } else { //not found here, recurse deeper
                        if (getInvisibleRowUIListByID(formID, subform) != null) { //this wasn't null, its been found and returned at the top of the stack
                            return getInvisibleRowUIListByID(formID, subform);
                        }
                    }
                }

                //hasn't been found, will return null and move back up a level until it finds the value
                return null;
            }

        /** RUN LOGIC METHODS **/
            //this runs the logic trees on this form
            public void runLogic() {
                // Only trees whose target id is a whole number are evaluated. 12.0 passes. 12.5
                // has one decimal digit but no ".0", and 10.05 has two digits, so both are
                // skipped.
                for (ConditionTree ct : this.conditionGroupList) {
                    // Evaluate all conditionTrees related to current control

                    //get whether the target control id is a whole number
                    String controlToAction = String.valueOf(ct.controlToAction);

                    //extract double decimal
                    String lastDecimal = controlToAction.substring(controlToAction.indexOf(".") +1);

                    // String.valueOf uses exponent form from 1.0E7 upward, which gives "0E7" here,
                    // so ids that large are also skipped.
                    if (lastDecimal.length() == 1) {
                        if (controlToAction.contains(".0")) {
                            this.logic.EvaluateConditionTree(ct);
                        }
                    }
                }
            }

            //run logic on entire tree
            public void runLogicRecursively() {
                // The parent's trees run before any subform's.
                this.runLogic();

                for (Form subform : this.subForms) {
                    subform.runLogicRecursively();
                }
            }

            //run logic on the subform that contains the trigger
            public void runLogicByFormID(int formStructureID) {
                // A match runs that form and all its descendants. The search still continues
                // through sibling subforms, so duplicate ids each run.
                if (this.formStructureId == formStructureID) {//found it
                    this.runLogicRecursively();
                } else { //recurse down
                    for (Form subform : this.subForms) {
                        subform.runLogicByFormID(formStructureID);
                    }
                }
            }

        /** GETTERS AND SETTERS **/
            public ArrayList<RowData> getFormDataArrayList() {
                return this.formDataArrayList;
            }

        /** EOF **/
    }
