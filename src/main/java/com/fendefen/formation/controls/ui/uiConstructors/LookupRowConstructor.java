/*
 * Builds a lookup row on top of the select row. After the parent constructors parse the shared
 * fields and translations, it reads an "option" object of numbered entries into LookupOption
 * records and stores one option list per language in languageDataHashMap. Switching language first
 * refills the live option list and notifies observers, then lets the select and base layers swap
 * child items, label and tooltip.
 */
package com.fendefen.formation.controls.ui.uiConstructors;

import com.fendefen.formation.classes.LanguageData;
import com.fendefen.formation.classes.LookupOption;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class LookupRowConstructor extends SelectRowConstructor {
    private final ArrayList<LookupOption> lookupExtraInfo;
    public String label = "";
    public String tooltip = "";
    public boolean isReadOnly = true;

    public LookupRowConstructor(JSONObject jsonObject, Integer formStructureId) {
        super(jsonObject, formStructureId);

        // The row's own options are also the fallback copy for any language without a JSON object
        // of its own, such as "Original".
        lookupExtraInfo = getLookupOptionsFromJSON(jsonObject);
        JSONObject languages = jsonObject.optJSONObject("languages");
        // The base constructor fills this map only when "languages" exists, so this loop never
        // runs with languages null.
        for (Map.Entry<String, LanguageData> entry : languageDataHashMap.entrySet()) {
            String lang = entry.getKey();
            LanguageData data = entry.getValue();
            JSONObject langJson = languages.optJSONObject(lang);
            data.lookupOptions = langJson != null
                    ? getLookupOptionsFromJSON(langJson) : new ArrayList<>(lookupExtraInfo);
        }
    }

    public ArrayList<LookupOption> getLookupExtraInfo() {
        return lookupExtraInfo;
    }

    private ArrayList<LookupOption> getLookupOptionsFromJSON(JSONObject jsonObject) {
        ArrayList<LookupOption> options = new ArrayList<>();
        if (jsonObject != null) {
            JSONObject jsonOptions = jsonObject.optJSONObject("option");
            if (jsonOptions != null) {
                // Entries are looked up by the keys "0" to length minus one. With keys "0" and "2"
                // the count is 2, so "1" yields an empty option.
                int count = jsonOptions.length();
                for (int i = 0; i < count; i++) {
                    LookupOption option = new LookupOption();
                    JSONObject jsonOption = jsonOptions.optJSONObject(String.valueOf(i));
                    if (jsonOption != null) {
                        // isNull is true for a missing key and for a JSON null, so either case
                        // leaves the field at its LookupOption default.
                        if (!jsonOption.isNull("info1")) {
                            option.info1 = jsonOption.optString("info1");
                        }
                        if (!jsonOption.isNull("info2")) {
                            option.info2 = jsonOption.optString("info2");
                        }
                        if (!jsonOption.isNull("info3")) {
                            option.info3 = jsonOption.optString("info3");
                        }
                    }
                    options.add(option);
                }
            }
        }
        return options;
    }

    @Override
    public void changeLanguage(String languageCode) {
        LanguageData languageData = languageDataHashMap.get(languageCode);
        if (languageData != null) {
            // The final list is refilled in place, so a reference taken from getLookupExtraInfo
            // shows the new language's options.
            lookupExtraInfo.clear();
            lookupExtraInfo.addAll(languageData.lookupOptions);
            notifyChange();
        }
        super.changeLanguage(languageCode);
    }
}
