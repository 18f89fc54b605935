/*
 * Holds the state of one form row, loaded once from a RowDataInfo, and broadcasts changes through
 * java.util.Observable. Observers get two kinds of message. An UpdateInfo carries value, tag,
 * visibility, include-if-hidden and label whenever the value or visibility is set, and a ValidInfo
 * is sent whenever the filled state is set. setValue drives the flow: it derives the filled state
 * from the old and new text, stores the value, notifies observers and marks the open FormsActivity
 * as changed. Subclasses override setValue, setValidByValue, updateObservers and checkDependencies
 * to change what counts as empty and what gets sent.
 */
package com.fendefen.formation.controls.data;

import com.fendefen.formation.activities.FormsActivity;
import com.fendefen.formation.classes.UpdateInfo;
import com.fendefen.formation.classes.ValidInfo;
import com.fendefen.formation.controls.data.dataInfos.RowDataInfo;
import com.fendefen.formation.controls.data.misc.Form;
import com.fendefen.formation.enums.SummaryType;
import com.fendefen.formation.interfaces.RowDataInterface;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.regex.Pattern;

/**
 * Single row data object RowData object details of the row for which it is created. i.e. reference, value, labels etc.
 */
public class RowData extends Observable implements Comparable<RowData>, RowDataInterface {

    /**
     * This identifier goes out in every UpdateInfo and ValidInfo, and the summary rows map it to a
     * formula reference.
     */
    public String rowTag;
    /**
     * Serves as the sort key used by compareTo.
     */
    public Double controlId;
    public String rowlabel;
    public String type;
    /**
     * Starts empty so that the equality check in setValue and the fill rules never see null.
     */
    public String value = "";
    /**
     * Goes out in each UpdateInfo; setCurrentVisibility is the path that also notifies observers.
     */
    public int currentVisibility;
    public boolean includeIfHidden;
    public boolean includeImage;
    public boolean includeColour;
    public boolean userPermission;
    public boolean required;
    /**
     * Reset to true at construction and whenever setValue stores a different value.
     */
    public boolean isValid;
    public String rowRef;
    public Form parentForm;
    Pattern inputValidation;
    /**
     * Written only by setFilled, which also notifies observers.
     */
    private boolean isFilled;
    /**
     * A current value equal to this still counts as unfilled when the next value comes in; see
     * completed.
     */
    private String defaultValue;
    private boolean hasLimits;
    private double minimumValue;
    private double maximumValue;
    private boolean showGps;
    private boolean isBarcode;
    private String backToMetaData;
    private String removeFormCondition;
    private boolean defaultDateTime;
    private ArrayList<Integer> formSubmissionHistoryItems;
    private ArrayList<String> formSubmissionHistoryItemsTitles;
    private boolean clearAfterSubmission;
    private boolean preventSubmission;
    private int order;
    private boolean includeDateRestriction;
    private Date minDate;
    private Date maxDate;

    /**
     * Leaves every field at its Java default except value, which its initializer sets to empty.
     */
    public RowData() {

    }

    /**
     * Copies each setting from the descriptor; visibility starts at 0 and the row starts valid.
     */
    public RowData(RowDataInfo rowDataInfo) {
        setRowTag(rowDataInfo.getRowTag());
        setRowRef(rowDataInfo.getRowRef());
        setOrder(rowDataInfo.getOrder());
        setControlId(rowDataInfo.getControlId());
        // Going through the setter runs updateObservers during construction, and in a subclass
        // that calls the override before the subclass's own field initializers have run.
        setCurrentVisibility(0);
        setUserPermission(rowDataInfo.hasUserPermission());
        setDefaultValue(rowDataInfo.getDefaultValue());
        setIncludeIfHidden(rowDataInfo.isIncludeIfHidden());
        setIncludeImage(rowDataInfo.isIncludeImage());
        setIncludeColour(rowDataInfo.isIncludeColour());
        setRequired(rowDataInfo.getRequired());
        setInputValidation(rowDataInfo.getInputValidation());
        setRowlabel(rowDataInfo.getRowLabel());
        setType(rowDataInfo.getType());
        setHasLimits(rowDataInfo.getHasLimits());
        setMinimumValue(rowDataInfo.getMinimumValue());
        setMaximumValue(rowDataInfo.getMaximumValue());
        setShowGps(rowDataInfo.isShowGps());
        setBarcode(rowDataInfo.isBarcode());
        setBackToMetaData(rowDataInfo.getBackToMetaData());
        setRemoveFormCondition(rowDataInfo.getRemoveFormCondition());
        setDefaultDateTime(rowDataInfo.isDefaultDateTime());
        setPreventSubmission(rowDataInfo.isPreventSubmission());
        setFormSubmissionHistoryItems(rowDataInfo.getFormSubmissionHistoryItems());
        setFormSubmissionHistoryItemsTitles(rowDataInfo.getFormSubmissionHistoryItemsTitles());
        setClearAfterSubmission(rowDataInfo.isClearAfterSubmission());
        setIncludeDateRestriction(rowDataInfo.isIncludeDateRestriction());
        setMinDate(rowDataInfo.getMinDate());
        setMaxDate(rowDataInfo.getMaxDate());

        setValid(true);

    }

    /**
     * A source-only marker for the int passed to setCurrentVisibility; it adds no checks at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Visibility {
    }


    /**
     * Relies on Double.compareTo, so rows with equal control ids compare as 0.
     */
    @Override
    public int compareTo(RowData row) {
        //Compares control ids so that rows display in the correct order
        return controlId.compareTo(row.getControlId());
    }

    /**
     * Updates observers when row is changed by user.
     */
    public void updateObservers() {
        //include if hidden, current is hidden etc all passed in.
        UpdateInfo info = new UpdateInfo(value, rowTag, SummaryType.NORMAL, includeIfHidden, currentVisibility, "",rowlabel);

        // setChanged must come first, otherwise Observable.notifyObservers sends nothing.
        setChanged();
        notifyObservers(info);
    }

    /**
     * For a checkGroup row an empty value is replaced with "0" and stored, so reading the value
     * also changes the field.
     */
    @Override
    public String getValue() {
        if (type != null)
            if (type.equals("checkGroup") && value.equals("")) {
                value = "0";
            }
        return value;
    }



    /**
     * Does nothing when the text is unchanged, so a repeated set neither notifies observers nor
     * marks the form changed.
     */
    @Override
    public void setValue(String value) {
        if (!this.value.equals(value)) {
            // Called before value is assigned because completed and empty compare the new text
            // against the old value.
            setValidByValue(value);
            setValid(true);
            this.value = value;
            updateObservers();
            // The changed flag is set only when a FormsActivity instance exists.
            if (FormsActivity.getInstance() != null) {
                FormsActivity.getInstance().hasChanges = true;
            }
        }

    }

    @Override
    public int getCurrentVisibility() {
        return currentVisibility;
    }

    @Override
    public void setCurrentVisibility(@Visibility int currentVisibility) {
        // Every call notifies observers, even when the visibility stays the same.
        this.currentVisibility = currentVisibility;
        updateObservers();
    }

    /**
     * Check dependencies for rows such as using an updated row in a summary field or using row to set visibility/filtering other rows.
     */
    public void checkDependencies() {

    }

    /**
     * Sends a ValidInfo rather than an UpdateInfo, so observers have to check the argument type;
     * the summary rows here act only on UpdateInfo.
     */
    public void setFilled(boolean isFilled) {
        this.isFilled = isFilled;
        ValidInfo validInfo = new ValidInfo();
        validInfo.setValid(this.isFilled);
        validInfo.setRowTag(rowTag);
        setChanged();
        notifyObservers(validInfo);
    }

    /**
     * Reports transitions only. Old "" to new "5" sets filled, old "5" to new "" clears it, and
     * "5" to "6" leaves the state alone.
     */
    public void setValidByValue(String newVal) {
        if (completed(newVal)) {
            setFilled(true);

        } else if (empty(newVal)) {
            setFilled(false);
        }
    }

    /**
     * Sets the filled state directly, without comparing old and new text.
     */
    public void setValidByValue(boolean newVal) {

        setFilled(newVal);

    }

    /**
     * True when non-empty text replaces an empty or default value, so moving away from the default
     * counts as filling the row.
     */
    private boolean completed(String newVal) {
        return !newVal.equals("") && (value.equals("") || value.equals(defaultValue));
    }

    /**
     * True only when the row had text and the new text is empty.
     */
    private boolean empty(String newVal) {
        return newVal.equals("") && !value.equals("");
    }

    public Form getParentForm() {
        return parentForm;
    }

    public void setParentForm(Form form) {
        this.parentForm = form;
    }

    public Pattern getInputValidation() {
        return inputValidation;
    }

    public boolean isDefaultDateTime() {
        return defaultDateTime;
    }

    public void setDefaultDateTime(boolean defaultDateTime) {
        this.defaultDateTime = defaultDateTime;
    }

    public void setInputValidation(Pattern inputValidation) {
        this.inputValidation = inputValidation;
    }

    public Double getControlId() {
        return controlId;
    }

    public void setControlId(Double controlId) {
        this.controlId = controlId;
    }

    /**
     * Only the empty string counts as empty here, while SelectionRowData also treats -1 as empty.
     */
    @Override
    public boolean emptyRow() {
        return value.equals("");
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean hasUserPermission() {
        return userPermission;
    }

    public void setUserPermission(boolean userPermission) {
        this.userPermission = userPermission;
    }

    public String getRowRef() {
        return rowRef;
    }

    public void setRowRef(String ref) {
        this.rowRef = ref;
    }

    @Override
    public String getRowTag() {
        return rowTag;
    }

    @Override
    public void setRowTag(String rowTag) {
        this.rowTag = rowTag;
    }

    @Override
    public boolean isFilled() {
        return isFilled;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isIncludeIfHidden() {
        return includeIfHidden;
    }

    public void setIncludeIfHidden(boolean includeIfHidden) {
        this.includeIfHidden = includeIfHidden;
    }

    public boolean isIncludeImage() {
        return includeImage;
    }

    public void setIncludeImage(boolean includeImage) {
        this.includeImage = includeImage;
    }

    public boolean isIncludeColour() {
        return includeColour;
    }

    public void setIncludeColour(boolean includeColour) {
        this.includeColour = includeColour;
    }

    public String getRowlabel() {
        return rowlabel;
    }

    public void setRowlabel(String rowlabel) {
        this.rowlabel = rowlabel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getHasLimits() {
        return hasLimits;
    }

    public void setHasLimits(boolean hasLimits) {
        this.hasLimits = hasLimits;
    }

    public double getMinimumValue() {
        return minimumValue;
    }

    public void setMinimumValue(double minimumValue) {
        this.minimumValue = minimumValue;
    }

    public double getMaximumValue() {
        return maximumValue;
    }

    public void setMaximumValue(double maximumValue) {
        this.maximumValue = maximumValue;
    }

    public boolean isShowGps() {
        return showGps;
    }

    public void setShowGps(boolean showGps) {
        this.showGps = showGps;
    }

    public String getBackToMetaData() {
        return backToMetaData;
    }

    public void setBackToMetaData(String backToMetaData) {
        this.backToMetaData = backToMetaData;
    }


    public String getRemoveFormCondition() {
        return removeFormCondition;
    }

    public void setRemoveFormCondition(String removeFormCondition) {
        this.removeFormCondition = removeFormCondition;
    }


    public boolean isPreventSubmission() {
        return preventSubmission;
    }

    public void setPreventSubmission(boolean preventSubmission) {
        this.preventSubmission = preventSubmission;
    }

    public ArrayList<Integer> getFormSubmissionHistoryItems() {
        return formSubmissionHistoryItems;
    }

    public void setFormSubmissionHistoryItems(ArrayList<Integer> formSubmissionHistoryItems) {
        this.formSubmissionHistoryItems = formSubmissionHistoryItems;
    }

    public ArrayList<String> getFormSubmissionHistoryItemsTitles() {
        return formSubmissionHistoryItemsTitles;
    }

    public void setFormSubmissionHistoryItemsTitles(ArrayList<String> formSubmissionHistoryItemsTitles) {
        this.formSubmissionHistoryItemsTitles = formSubmissionHistoryItemsTitles;
    }

    public boolean isBarcode() {
        return isBarcode;
    }

    public void setBarcode(boolean barcode) {
        isBarcode = barcode;
    }

    public boolean isClearAfterSubmission() {
        return clearAfterSubmission;
    }

    public void setClearAfterSubmission(boolean clearAfterSubmission) {
        this.clearAfterSubmission = clearAfterSubmission;
    }

    public boolean isIncludeDateRestriction() {
        return includeDateRestriction;
    }

    public void setIncludeDateRestriction(boolean includeDateRestriction) {
        this.includeDateRestriction = includeDateRestriction;
    }

    public Date getMinDate() {
        return minDate;
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public Date getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }


    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Is this valid or not
     */
    public void setValid(boolean valid) {
        // Kept separate from the filled state; setValue resets it to true on every change.
        isValid = valid;
    }

    public boolean getValid() {
        return isValid;
    }


}
