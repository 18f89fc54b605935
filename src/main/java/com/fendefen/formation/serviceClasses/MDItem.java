/*
 * Serializable view of one metadata value as sent to the service, with value, description, active
 * flag, type and, for drop-downs, the option list. returnItems builds these from stored
 * FormSetMetaValue rows. It looks up each row's Metadata in the local database and turns the
 * stored type number back into a MetaDataType.
 */
package com.fendefen.formation.serviceClasses;

import android.content.Context;

import com.fendefen.formation.classes.FormSetMetaValue;
import com.fendefen.formation.classes.Metadata;
import com.fendefen.formation.helpers.DatabaseHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class MDItem implements Serializable {

    private String Value;
    private String Description;
    private Boolean Active;
    private MetaDataType Type;
    /**
     * A raw list that returnItems fills only for drop-down items; for other types it stays null.
     */
    private ArrayList Values;

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public MetaDataType getType() {
        return Type;
    }

    public void setType(MetaDataType type) {
        Type = type;
    }

    public Boolean getActive() {
        return Active;
    }

    public void setActive(Boolean active) {
        Active = active;
    }

    public ArrayList getValues() {
        return Values;
    }

    public void setValues(ArrayList values) {
        Values = values;
    }

    /**
     * Builds a list from the given values in iteration order. A value whose database open fails is
     * skipped, so the result can be shorter than the input.
     */
    public static ArrayList<MDItem> returnItems(ArrayList<FormSetMetaValue> MDValues, Context _context) {
        ArrayList<MDItem> list = new ArrayList<>();
        Iterator<FormSetMetaValue> itr = MDValues.iterator();
        while (itr.hasNext()) {
            FormSetMetaValue current = itr.next();
            // A new helper is opened and closed for each value, not once for the whole list.
            DatabaseHelper dbHelper = new DatabaseHelper(_context);
            if (dbHelper.open()) {
                Metadata metaData = dbHelper.getMetaDataById(current.getMetaDataId());
                MDItem mdItem = new MDItem();
                mdItem.setActive(true);
                mdItem.setValue(current.getValue());
                mdItem.setDescription(metaData.getDescription());

                // Reverses the mapping ItemTemplateService writes: 1 text, 2 numeric, 3 date, 4
                // date-time, 5 drop-down, 6 GPS. Any other number leaves Type null.
                switch (metaData.getType()) {
                    case 1:
                        mdItem.setType(MetaDataType._Text);
                        break;
                    case 2:
                        mdItem.setType(MetaDataType._Numeric);
                        break;
                    case 3:
                        mdItem.setType(MetaDataType._Date);
                        break;
                    case 4:
                        mdItem.setType(MetaDataType._DateTime);
                        break;
                    case 5:
                        mdItem.setType(MetaDataType._DropDown);
                        // Splits the comma-joined options stored at sync time, so "a,b" becomes
                        // ["a", "b"].
                        mdItem.setValues(new ArrayList<String>(Arrays.asList(metaData.getMDataSelectOptions().split(","))));
                        break;
                    case 6:
                        mdItem.setType(MetaDataType._Gps);
                        break;
                    default:
                        break;
                }
                list.add(mdItem);
                dbHelper.close();
            }
        }
        return list;
    }

    /**
     * Constant names carry a leading underscore and match the type names the template service
     * sends, such as "_Text" and "_DropDown".
     */
    public enum MetaDataType {
        _Date,
        _DateTime,
        _Text,
        _Numeric,
        _DropDown,
        _Gps,
    }
}
