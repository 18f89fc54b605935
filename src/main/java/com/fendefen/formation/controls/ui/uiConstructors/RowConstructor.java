/*
 * Holds the common settings of one form row, parsed from its JSON object, and is the base that
 * every row type extends. Subclasses call this constructor first and then read their own keys.
 * They also attach extra per-language data to the shared languageDataHashMap entries created here.
 * A language switch runs the subclass override before reaching changeLanguage here, which sets
 * label and tooltip. It extends BaseObservable so data binding can observe row changes.
 */
package com.fendefen.formation.controls.ui.uiConstructors;

import androidx.databinding.BaseObservable;

import com.fendefen.formation.classes.LanguageData;
import com.fendefen.formation.controls.data.misc.FormDataObserver;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RowConstructor extends BaseObservable implements Comparable<RowConstructor> {
    private String ref;
    private String metaDataItem = "";
    private String type = "";
    private String itemTag = "";
    private Double controlId;
    private String label = "";
    private Boolean required = false;
    private Boolean secured = false;
    private String tooltip = "";
    private String defaultValue = "";
    private Integer order = 0;
    private int formStructureId = 0;
    private ArrayList<Integer> userGroupIDs = new ArrayList<>();
    /**
     * Keyed by language code plus "Original". It stays empty unless the row JSON has a "languages"
     * object.
     */
    public HashMap<String, LanguageData> languageDataHashMap = new HashMap<>();
    private boolean isEditOnly;
    private boolean isReadOnly;
    private boolean isCameraOnly;
    private Integer maxPhotoLimit;
    private Integer minPhotoLimit;

    /**
     * Public and also exposed through a getter and setter. The constructor never sets it.
     */
    public FormDataObserver formDataObserver;

    /**
     * Leaves every field at its declared default, so ref, controlId and the photo limits stay null
     * until their setters run.
     */
    public RowConstructor() {
    }

    public RowConstructor(JSONObject jsonRow, Integer formStructureId) {
        // Missing keys fall back to the org.json defaults: an empty string for optString, 0 for
        // optInt and false for optBoolean. Only the flags and photo limits pass explicit defaults,
        // 20 for the maximum and 1 for the minimum.
        label = jsonRow.optString("label");
        order = jsonRow.optInt("order");
        required = jsonRow.optBoolean("required");
        secured = jsonRow.optBoolean("security");
        type = jsonRow.optString("type");
        metaDataItem = jsonRow.optString("MetaDataItem");
        ref = jsonRow.optString("ref");
        isEditOnly = jsonRow.optBoolean("isEditOnly", false);
        isReadOnly = jsonRow.optBoolean("isReadOnly", false);
        isCameraOnly = jsonRow.optBoolean("isCameraOnly", false);
        tooltip = jsonRow.optString("tooltip");
        defaultValue = jsonRow.optString("default_value");
        maxPhotoLimit = jsonRow.optInt("PhotoMaxNum", 20);
        minPhotoLimit = jsonRow.optInt("PhotoMinNum", 1);

        // itemTag and controlId are never read from JSON. They keep "" and null until setItemTag
        // or setControlId is called.
        this.formStructureId = formStructureId;

        JSONObject languages = jsonRow.optJSONObject("languages");
        if (null != languages) {
            // This snapshot of the base-language texts lets changeLanguage("Original") restore
            // them after a switch to another language.
            LanguageData originalData = new LanguageData();
            originalData.label = label;
            originalData.tooltip = tooltip;
            originalData.defaultValue = defaultValue;
            languageDataHashMap.put("Original", originalData);

            JSONArray langs = languages.names();
            if (langs != null) {
                for (int i = 0; i < langs.length(); i++) {
                    String lang = langs.optString(i);
                    JSONObject langJson = languages.optJSONObject(lang);
                    // Entries that are not JSON objects are skipped. Missing texts inside an entry
                    // become empty strings, so switching to that language blanks the label or
                    // tooltip.
                    if (langJson != null) {
                        LanguageData data = new LanguageData();
                        data.label = langJson.optString("label");
                        data.tooltip = langJson.optString("tooltip");
                        data.defaultValue = langJson.optString("default_value");
                        languageDataHashMap.put(lang, data);
                    }
                }
            }
        }
    }

    // Rows are ordered by their order value
    @Override
    public int compareTo(RowConstructor o) {
        // Compares ascending, so sorting puts order 1 before order 2, and equal orders compare as
        // 0.
        return this.order.compareTo(o.order);
    }

    /**
     * Only label and tooltip change. defaultValue is stored per language but is not applied here.
     * An unknown code leaves both fields as they are.
     */
    public void changeLanguage(String languageCode) {
        LanguageData languageData = languageDataHashMap.get(languageCode);
        if (languageData != null) {
            label = languageData.label;
            tooltip = languageData.tooltip;
        }
    }

    public String getRef() {
        return ref;
    }

    public int getFormStructureId() {
        return formStructureId;
    }

    public String getMetaDataItem() { return metaDataItem; }

    public String getType() { return type; }

    public String getItemTag() { return itemTag; }

    public String getLabel() {
        return label;
    }

    public Boolean getRequired() {
        return required;
    }

    public Boolean getSecured() {
        return secured;
    }

    public Integer getOrder() { return order; }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public Double getControlId() {
        return controlId;
    }

    /**
     * Returns the live list, so changes made by a caller affect this row.
     */
    public ArrayList<Integer> getUserGroupIDs() {
        return userGroupIDs;
    }

    public boolean isReadOnly() { return isReadOnly; }

    public void setControlId(Double controlId) {
        this.controlId = controlId;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setFormStructureId(int formStructureId) {
        this.formStructureId = formStructureId;
    }

    public void setReadOnly(boolean readOnly) { isReadOnly = readOnly; }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMetaDataItem(String metaDataItem) { this.metaDataItem = metaDataItem; }

    public void setOrder(Integer order) { this.order = order; }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public void setSecured(Boolean secured) {
        this.secured = secured;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserGroupIDs(ArrayList<Integer> userGroupIDs) { this.userGroupIDs = userGroupIDs; }

    public FormDataObserver getFormDataObserver() {
        return formDataObserver;
    }

    public void setFormDataObserver(FormDataObserver formDataObserver) {
        this.formDataObserver = formDataObserver;
    }

    public void setItemTag(String itemTag){
        this.itemTag = itemTag;
    }

    public boolean isEditOnly() { return isEditOnly; }

    public void setEditOnly(boolean editOnly) { isEditOnly = editOnly; }

    public Integer getMaxPhotoLimit() {return maxPhotoLimit; }

    public void setMaxPhotoLimit(Integer maxPhotoLimit) { this.maxPhotoLimit = maxPhotoLimit; }

    public Integer getMinPhotoLimit() { return minPhotoLimit; }

    public void setMinPhotoLimit(Integer minPhotoLimit) { this.minPhotoLimit = minPhotoLimit; }

    public boolean isCameraOnly() { return isCameraOnly; }

    public void setCameraOnly(boolean cameraOnly) { isCameraOnly = cameraOnly; }
}
