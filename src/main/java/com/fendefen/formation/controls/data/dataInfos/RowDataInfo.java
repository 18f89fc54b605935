/*
 * Turns one row's JSON definition into a settings object, which the subclasses extend with fields
 * for their own type. The constructor first stores the ids, tag, ref and order given by the
 * caller. It then reads each optional key, falling back to a fixed default when a key is absent.
 * Last, it derives values that need outside state: the metadata link through MyApplication, and
 * the permission, by matching the row's group ids against the current user's groups. Subclass
 * constructors call super first, so every value set here already exists when they read or
 * overwrite it.
 */
package com.fendefen.formation.controls.data.dataInfos;

import com.fendefen.formation.enums.ControlVisibility;
import com.fendefen.formation.helpers.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RowDataInfo {
    private String rowLabel;
    private String backToMetaData;
    private String removeFormCondition;
    private String rowTag;
    private String rowRef;
    private String type;
    private String metaDataLink;
    private String defaultValue;
    private String currencyCode;

    private Double controlId;

    /**
     * Boxed, but the constructor always sets it with optBoolean, so it is false rather than null
     * when the key is absent.
     */
    private Boolean required;

    @ControlVisibility
    private int defaultVisibility;
    /**
     * Position given by the caller, stored as it is and never read from the JSON.
     */
    private int order;

    /**
     * Result of hasPermission, computed once in the constructor against whichever user is current
     * at that moment. Later changes to the user's groups do not update it.
     */
    private boolean userPermission;
    private boolean includeIfHidden;
    private boolean showGps;
    private boolean isBarcode;
    private boolean defaultDateTime;
    private boolean preventSubmission;
    private boolean includeDateRestriction;
    private boolean clearAfterSubmission;
    private boolean includeImage;
    private boolean includeColour;

    /**
     * Titles and ids come from two separate JSON arrays, and nothing checks that their lengths
     * match.
     */
    private ArrayList<String> formSubmissionHistoryItemsTitles;

    /**
     * Compiled from inputValidationType. The fallback (?s).* matches any text, newlines included,
     * so a row without a rule accepts everything.
     */
    private Pattern inputValidation;

    private ArrayList<Integer> conditionGroupIds;
    private ArrayList<Integer> selectConditionIds;
    private ArrayList<Integer> formSubmissionHistoryItems;

    /**
     * Public, and also set through setHasLimits. minimumValue and maximumValue are only read from
     * the JSON when this is true; otherwise they stay 0.0.
     */
    public boolean hasLimits;

    private double minimumValue;
    private double maximumValue;

    /**
     * Both stay null unless includeDateRestriction is present and parsing succeeds.
     */
    private Date minDate;
    private Date maxDate;

    public RowDataInfo(JSONObject rowJson, Double controlId, ArrayList<Integer> conditionGroupIds, ArrayList<Integer> selectConditionIds, String rowTag, String rowRef, int order) {
        // The id lists are kept by reference, so later changes the caller makes to them show
        // through the getters.
        setConditionGroupIds(conditionGroupIds);
        setSelectConditionIds(selectConditionIds);
        setControlId(controlId);
        setOrder(order);

        String defaultValue = rowJson.optString("default_value", "");
        if (defaultValue.equals("null")) { //The string "null" counts as no default value
            defaultValue = "";
        }
        setDefaultValue(defaultValue);

        // Each of these fields is only written when its key exists, so an absent key keeps the
        // default false. A present value that is not a boolean also gives false through
        // optBoolean.
        if (rowJson.has("DefaultDateTime")) {
            setDefaultDateTime(rowJson.optBoolean("DefaultDateTime"));
        }

        if (rowJson.has("ShowGps")) {
            setShowGps(rowJson.optBoolean("ShowGps"));
        }
        if (rowJson.has("clearAfterSubmission")) {
            setClearAfterSubmission(rowJson.optBoolean("clearAfterSubmission"));
        }

        if (rowJson.has("isBarcode")) {
            setBarcode(rowJson.optBoolean("isBarcode"));
        }
        if (rowJson.has("preventSubmission")) {
            setPreventSubmission(rowJson.optBoolean("preventSubmission"));
        }
        // backToMetaData and removeFormCondition stay null when their keys are absent, unlike most
        // strings here, which default to empty.
        if (rowJson.has("MetaDataBackItem")) {
            setBackToMetaData(rowJson.optString("MetaDataBackItem"));
        }
        if (rowJson.has("RemoveFormCondition")) {
            setRemoveFormCondition(rowJson.optString("RemoveFormCondition"));
        }

        // The key's presence alone turns the restriction on, whatever its value. Both bounds use
        // the pattern yyyy-MM-dd'T'HH:mm:ss with an English locale and no time zone field.
        if (rowJson.has("includeDateRestriction")) {
            setIncludeDateRestriction(true);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            try {
                // Both parses share one try. A bad or missing minDate, where a missing key parses
                // as the empty string and fails, therefore also leaves maxDate null while
                // includeDateRestriction stays true.
                setMinDate(sdf.parse(rowJson.optString("minDate")));
                setMaxDate(sdf.parse(rowJson.optString("maxDate")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (rowJson.has("HasLimits")) {
            this.setHasLimits(rowJson.optBoolean("HasLimits"));
            // Bounds are read only when HasLimits is true. getDouble accepts numbers and numeric
            // strings; anything else throws, is logged, and leaves that bound at 0.0.
            if (hasLimits) {
                if (rowJson.has("MinimumValue")) {
                    try {
                        this.setMinimumValue(rowJson.getDouble("MinimumValue"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (rowJson.has("MaximumValue")) {
                    try {
                        this.setMaximumValue(rowJson.getDouble("MaximumValue"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // A missing MetaDataItem passes an empty string to the lookup. Whatever the lookup returns
        // becomes the link, and SelectionRowDataInfo later compares that link with the empty
        // string.
        setMetaDataLink(MyApplication.getMetaDataValueByName(rowJson.optString("MetaDataItem")));

        // 1 = hidden, 0 = shown
        if (rowJson.optString("defaultVisibility").equals("Hide")) {
            setDefaultVisibility(1);
        } else {
            setDefaultVisibility(0);
        }

        // An invalid expression makes Pattern.compile throw PatternSyntaxException, which is not
        // caught and escapes the constructor.
        setInputValidation(Pattern.compile(rowJson.optString("inputValidationType", "(?s).*")));

        setRowTag(rowTag);
        setRowRef(rowRef);
        setIncludeIfHidden(rowJson.optBoolean("includeIfHidden", false));
        // The JSON key is includeImages, plural, while the field is includeImage.
        setIncludeImage(rowJson.optBoolean("includeImages", false));
        setIncludeColour(rowJson.optBoolean("includeColour", false));

        // optInt adds entries that are not numbers as 0 instead of skipping them, so the list
        // keeps the array's length.
        formSubmissionHistoryItems = new ArrayList<>();
        JSONArray fshi = rowJson.optJSONArray("formSubmissionHistoryItems");
        if (fshi != null) {
            for (int i = 0; i < fshi.length(); i++) {
                formSubmissionHistoryItems.add(fshi.optInt(i));
            }
        }

        // optString converts each entry to text instead of skipping it, so this list also keeps
        // its array's length.
        formSubmissionHistoryItemsTitles = new ArrayList<>();
        JSONArray fshiTitles = rowJson.optJSONArray("formSubmissionHistoryItemsTitles");
        if (fshiTitles != null) {
            for (int i = 0; i < fshiTitles.length(); i++) {
                formSubmissionHistoryItemsTitles.add(fshiTitles.optString(i));
            }
        }

        // These group ids are used only to compute the permission and are not stored on the row.
        ArrayList<Integer> userGroupIds = new ArrayList<>();
        JSONArray ugi = rowJson.optJSONArray("userGroupIds");
        if (ugi != null) {
            for (int i = 0; i < ugi.length(); i++) {
                userGroupIds.add(ugi.optInt(i));
            }
        }
        setUserPermission(hasPermission(userGroupIds));

        setRequired(rowJson.optBoolean("required"));
        setRowLabel(rowJson.optString("label"));

        // The option's currency wins when it is non-empty. Otherwise, or when there is no option
        // object, defaultCurrency is used, giving an empty string if that is missing as well.
        // Example: option {currency: EUR} with defaultCurrency USD gives EUR, while option {}
        // gives USD.
        JSONObject option = rowJson.optJSONObject("option");
        if (option != null) {
            if (!option.optString("currency").equals("")) {
                setCurrencyCode(option.optString("currency"));
            } else {
                setCurrencyCode(rowJson.optString("defaultCurrency"));
            }
        } else {
            setCurrencyCode(rowJson.optString("defaultCurrency"));
        }

        setType(rowJson.optString("type"));
    }

    public boolean isDefaultDateTime() {
        return defaultDateTime;
    }

    public void setDefaultDateTime(boolean defaultDateTime) {
        this.defaultDateTime = defaultDateTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRowLabel() {
        return rowLabel;
    }

    public void setRowLabel(String rowLabel) {
        this.rowLabel = rowLabel;
    }

    public Pattern getInputValidation() {
        return inputValidation;
    }

    public void setInputValidation(Pattern inputValidation) {
        this.inputValidation = inputValidation;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public boolean isIncludeIfHidden() {
        return includeIfHidden;
    }

    public void setIncludeIfHidden(boolean includeIfHidden) {
        this.includeIfHidden = includeIfHidden;
    }

    /**
     * Never null after construction. For single-selection rows without a metadata link, it holds a
     * child index as text instead of the label.
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * For single-selection rows with a non-empty link, this holds the index of the matching child
     * as text.
     */
    public String getMetaDataLink() {
        return metaDataLink;
    }

    public void setMetaDataLink(String metaDataLink) {
        this.metaDataLink = metaDataLink;
    }

    public String getRowTag() {
        return rowTag;
    }

    public void setRowTag(String rowTag) {
        this.rowTag = rowTag;
    }

    public String getRowRef() {
        return rowRef;
    }

    public void setRowRef(String rowRef) {
        this.rowRef = rowRef;
    }

    public boolean hasUserPermission() {
        return userPermission;
    }

    public void setUserPermission(boolean userPermission) {
        this.userPermission = userPermission;
    }

    public Double getControlId() {
        return controlId;
    }

    public void setControlId(Double controlId) {
        this.controlId = controlId;
    }

    @ControlVisibility
    public int getDefaultVisibility() {
        return defaultVisibility;
    }

    public void setDefaultVisibility(@ControlVisibility int defaultVisibility) {
        this.defaultVisibility = defaultVisibility;
    }

    public ArrayList<Integer> getConditionGroupIds() {
        return conditionGroupIds;
    }

    public void setConditionGroupIds(ArrayList<Integer> conditionGroupIds) {
        this.conditionGroupIds = conditionGroupIds;
    }

    public ArrayList<Integer> getSelectConditionIds() {
        return selectConditionIds;
    }

    public void setSelectConditionIds(ArrayList<Integer> selectConditionIds) {
        this.selectConditionIds = selectConditionIds;
    }

    /**
     * Changing this after construction neither loads nor clears minimumValue and maximumValue.
     */
    public void setHasLimits(boolean hasLimits) {
        this.hasLimits = hasLimits;
    }

    public boolean getHasLimits() {
        return hasLimits;
    }

    /**
     * Returns true when the row lists no groups. Otherwise it returns true only if the current
     * user belongs to at least one listed group, checking ids in order and stopping at the first
     * match. Example: row groups [3, 7] with user groups [7, 9] give true at 7; a user with no
     * groups gives false without looping.
     */
    public boolean hasPermission(ArrayList<Integer> ids) {
        boolean hasPermission = true;
        if (ids.size() != 0) {
            // A restricted row needs the user to share at least one group with it
            hasPermission = false;
            if (MyApplication.getCurrentUser().getUserGroupIDs().size() != 0) {
                for (Integer id : ids) {
                    if (MyApplication.getCurrentUser().getUserGroupIDs().contains(id)) {
                        hasPermission = true;
                        break;
                    }
                }
            }
        }
        return hasPermission;
    }

    /**
     * 0.0 both when limits are off and when the value failed to parse, so it cannot be told apart
     * from a real zero limit.
     */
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

    /**
     * Returns the live list, which is never null after construction unless a setter replaces it
     * with null.
     */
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

    /**
     * Can be null even while isIncludeDateRestriction is true, if parsing failed.
     */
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
}
