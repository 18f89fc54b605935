/*
 * Converts saved form answers between the device's local save layout and the flat, tag-keyed
 * layout used online. convertToOnlineFormat works in two passes over the database: it first strips
 * marker strings and base64 prefixes from every stored form and writes them back, then re-reads
 * the forms still in local format and rebuilds each one from its "savedata" array. During that
 * rebuild, any value that names an existing file is registered with MediaUploadService and
 * replaced by the new record's UUID. convertLocalToOnlineSave and convertOnlineToLocalSave
 * translate one field set in each direction, using the Form's row constructor for each key to
 * choose how the value is reshaped. Each DatabaseHelper use opens the helper, runs one query and
 * closes it again.
 */
package com.fendefen.formation.helpers;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.microsoft.appcenter.crashes.Crashes;
import com.fendefen.formation.classes.CalcOption;
import com.fendefen.formation.classes.FormMedia;
import com.fendefen.formation.classes.FormStructure;
import com.fendefen.formation.classes.GridItem;
import com.fendefen.formation.classes.UserForm;
import com.fendefen.formation.controls.data.misc.Form;
import com.fendefen.formation.controls.ui.media.MediaUploadService;
import com.fendefen.formation.controls.ui.uiConstructors.CalculatorRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.CurrencyRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.GridRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.NumericRowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;
import com.fendefen.formation.controls.ui.uiConstructors.SelectRowConstructor;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FormatConverter {

    /**
     * ROW_TAG and COLUMN_TAG build the keys for grid rows added beyond the structure's own rows,
     * as tag[<Row_n>id<Col>column]. convertOnlineToLocalSave cuts row number and id back out of
     * keys at these same markers, so both directions must use identical text.
     */
    private final String ROW_TAG = "<Row_";
    private final String COLUMN_TAG = "<Col>";
    private final Context context;
    /**
     * Receives a FormMedia record for each local file met during conversion, so the output JSON
     * can carry the record's UUID instead of the file path.
     */
    private final MediaUploadService mediaUploadService;

    /**
     * The context is kept because every database lookup builds a fresh DatabaseHelper from it; the
     * upload service is created once and shared by all media conversions of this instance.
     */
    public FormatConverter(Context context){
        this.context = context;
        mediaUploadService = new MediaUploadService(context);
    }

    /*
    * Removes unused tags from json and calls method to convert to online format
    * */
    public void convertToOnlineFormat(){
        // The order matters: removeUnusedTagsFromJson writes the cleaned JSON back to the
        // database, and convertForms then reloads the forms from the database, so the conversion
        // only ever sees cleaned text.
        removeUnusedTagsFromJson();
        convertForms();
    }

    /**
     * Loads every form of the current user, strips it through removeTags and saves it back. If the
     * first open fails the list stays empty and nothing changes; if a later open fails, only that
     * form's cleaned JSON is not saved.
     */
    private void removeUnusedTagsFromJson(){
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        ArrayList<UserForm> userForms = new ArrayList<>();
        if(dbHelper.open()){
            userForms = dbHelper.getAllFormsByUserID();
            dbHelper.close();
        }
        for(UserForm userForm: userForms){
            // removeTags returns an empty object when the cleaned text no longer parses, so such a
            // form is written back as {}.
            userForm.setFormJson(removeTags(userForm.getFormJson().toString()));
            if(dbHelper.open()){
                dbHelper.updateUserForm(userForm);
                dbHelper.close();
            }
        }
    }

    /*
     * Retrieves local format forms from db and converts online format
     * */
    private void convertForms(){
        // Only forms the database reports as still in local format are loaded, which is why the
        // online flag set below keeps a form from being picked up again once it has been saved.
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        ArrayList<UserForm> localFormatForms = new ArrayList<>();
        if(dbHelper.open()){
            localFormatForms = dbHelper.getLocalFormatUserForms();
            dbHelper.close();
        }
        for(UserForm localForm: localFormatForms){
            // The flag is set and the form saved only inside a successful open, so a form whose
            // update cannot be written stays marked as local format in the database.
            localForm.setFormJson(convertToOnlineFormat(localForm));/*convert format*/
            /*update db*/
            if(dbHelper.open()){
                localForm.setOnlineFormat(true);
                dbHelper.updateUserForm(localForm);
                dbHelper.close();
            }
        }
    }

    /**
     * Uses String.replace, so each pattern is matched literally, not as a regex. In the base64
     * prefixes the Java literal holds a backslash before the slash, matching how the JSON text
     * escapes a slash; a plain "image/png" would not match there.
     */
    private JSONObject removeTags(String jsonString){
        jsonString = jsonString.replace("<M|e|D|1|A>", "");
        jsonString = jsonString.replace("<D|o|C>", "");
        jsonString = jsonString.replace("<L|o|C|a|T|1|o|N>", "");
        jsonString = jsonString.replace("<G|r|1|D|M|e|D|1|A>", "");
        jsonString = jsonString.replace("<Multiple>", "");
        jsonString = jsonString.replace("<G|R|I|D>", "");
        jsonString = jsonString.replace("image\\/png;base64,", "");
        jsonString = jsonString.replace("audio;base64,", "");
        jsonString = jsonString.replace("video;base64,", "");
        jsonString = jsonString.replace("doc\\/doc;base64,", "");
        /*convert to JSONObject and return it*/
        try {
            // The cleaned text is re-parsed, so the caller gets a new object and not the one the
            // string came from; any parse failure falls through to an empty object.
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Each savedata entry looks like {"tag": {"kind": value}}: the outer key is the field tag kept
     * as the output key, and the first inner key picks the conversion. For example {"f[3]":
     * {"text": "abc"}} adds "f[3]": "abc". Forms without a savedata array come back as {}.
     */
    private JSONObject convertToOnlineFormat(UserForm form){
        JSONObject formJson = form.getFormJson();
        String onlineJson = "{}";
        // The contains test runs on the whole JSON text, so "savedata" appearing anywhere passes
        // it; optJSONArray then still returns null unless savedata is really an array, and that
        // case also ends with {}.
        if(formJson != null && !formJson.toString().equals("") && formJson.toString().contains("savedata")) {
                JSONArray saveData = formJson.optJSONArray("savedata");
                if (saveData != null) {
                    JSONObject jsonObject = new JSONObject();
                    for (int i = 0; i < saveData.length(); i++) {
                        try {
                        JSONObject saveObj = saveData.getJSONObject(i);
                        JSONArray objNames = saveObj.names();
                        // A savedata entry with no names is skipped; the rest of the form is kept.
                        if(objNames == null)
                            continue;
                        // Only the first name of an entry is read, so any further keys in the same
                        // savedata object are ignored.
                        String tag = objNames.getString(0);
                        // Turns the bracketed tag into the hyphen path used by getRowStructure:
                        // "a[b][c]" becomes "a[b-c]", then "a-b-c]", then "a-b-c"; a plain "f[3]"
                        // becomes "f-3".
                        String rowKey = tag.replace("][", "-").replace("[", "-").replace("]", "");
                        JSONObject typeObj = saveObj.getJSONObject(tag);
                        JSONArray jsonActualNames = typeObj.names();

                        if(jsonActualNames == null || jsonActualNames.length() <= 0)
                            continue;

                        // Only the first inner key chooses the case. The postcode case also reads
                        // "address" from the same inner object, so the two can come in either
                        // order only as long as postcode is listed first.
                        String actualTag = jsonActualNames.getString(0);
                        Object jsonObjActualVal = typeObj.get(actualTag);
                        switch (actualTag) {
                            case "checked":
                                // The value is unboxed as an int. A 1 becomes the string "true"
                                // and any other number becomes "false", so the online value is
                                // text rather than a JSON boolean.
                                int val = (int) jsonObjActualVal;
                                String checkVal = "false";
                                if (val == 1)
                                    checkVal = "true";
                                jsonObject.put(tag, checkVal);
                                break;
                            case "text":
                            case "radio":
                            case "selectGroup":
                            case "time":
                            case "multiSelectGroup":
                                // These kinds are copied unchanged, whatever JSON type they hold,
                                // including arrays for multiSelectGroup.
                                jsonObject.put(tag, jsonObjActualVal);
                                break;
                            case "docusign":
                            case "image":
                            case "editableImage":
                                // All three kinds go through the image path, so the result is an
                                // array of UUIDs or stored strings whether the input was a single
                                // string or an array.
                                JSONArray imageArrayRes = formatImageData(jsonObjActualVal, form.getId());
                                jsonObject.put(tag, imageArrayRes);
                                break;
                            case "calculation":
                                // The hyphen path finds the calculator's row in the form
                                // structure, which supplies the labels and row ids used to build
                                // the output keys.
                                JSONObject calculationObj = formatCalcData(form.getFormStructureId(), rowKey, (JSONArray) jsonObjActualVal);
                                jsonObject.put(tag, calculationObj);
                                break;
                            case "rows":
                                // A "rows" value is a grid: one array entry per row, structure
                                // rows first, then rows added on the device.
                                JSONObject gridData = formatConfData(form.getFormStructureId(), rowKey, (JSONArray) jsonObjActualVal, form.getId());
                                jsonObject.put(tag, gridData);
                                break;
                            case "postcode":
                                JSONObject postcodeNewObj = new JSONObject();
                                String postcode = typeObj.optString("postcode");
                                /*
                                * Need to remove postcode from address
                                * */
                                String address = typeObj.optString("address");
                                // Matching ignores case, and when the postcode is found the whole
                                // address is lowercased before it is removed; spaces around the
                                // removed postcode are left in place.
                                if(!address.equals("") && !postcode.equals("")){
                                    if(address.toLowerCase().contains(postcode.toLowerCase())){
                                        address = address.toLowerCase().replace(postcode.toLowerCase(), "");
                                    }
                                }

                                postcodeNewObj.put("address", address);
                                // The postcode is uppercased even when it was not found in the
                                // address.
                                postcodeNewObj.put("postcode", postcode.toUpperCase());
                                jsonObject.put(tag, postcodeNewObj);
                                break;
                            case "document":
                                // The cast requires the stored value to be a string; any other
                                // type ends the loop body through an exception.
                                JSONObject docObj = formatDocData((String)jsonObjActualVal, form.getId());
                                jsonObject.put(tag, docObj);
                                break;
                            case "video":
                                // Video is registered with media type 2 and audio below with 3;
                                // the result is a bare string, not the object that documents get.
                                String vidRes = formatAudioOrVideoData((String)jsonObjActualVal, form.getId(), 2);
                                jsonObject.put(tag, vidRes);
                                break;
                            case "audio":
                                String audioRes = formatAudioOrVideoData((String)jsonObjActualVal, form.getId(), 3);
                                jsonObject.put(tag, audioRes);
                                break;
                            case "date":
                                String formattedDate = (String)jsonObjActualVal;
                                if(!formattedDate.equals("")){
                                    // Splits on hyphens and swaps the first two parts: "x-y-z"
                                    // becomes "y/x/z". For datetime the time stays attached to the
                                    // third part, so "x-y-z t" becomes "y/x/z t".
                                    formattedDate =  (formattedDate.split("-")[1] + "/" + formattedDate.split("-")[0] + "/" +  formattedDate.split("-")[2]);
                                }
                                jsonObject.put(tag, formattedDate);
                                break;
                            case "datetime":
                                String formattedDatetime = (String)jsonObjActualVal;
                                if(!formattedDatetime.equals("")){
                                    formattedDatetime =  (formattedDatetime.split("-")[1] + "/" + formattedDatetime.split("-")[0] + "/" +  formattedDatetime.split("-")[2]);
                                }
                                jsonObject.put(tag, formattedDatetime);
                                break;
                            default:
                                /*vertical grid here*/
                                JSONObject verRowStructure = getRowStructure(form.getFormStructureId(), rowKey);
                                String type = verRowStructure.optString("type");
                                if(type.equals("verticalGrid")){
                                    JSONObject verticalGridJson = formatVerticalData(form.getFormStructureId(), rowKey, typeObj, form.getId());
                                    jsonObject.put(tag, verticalGridJson);
                                }

                        }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The result is only taken once every entry has been handled. An entry that
                    // cannot be read is skipped and the others are kept.
                    onlineJson = jsonObject.toString();
                }
        }

        try {
            // The built object is round-tripped through its own text; when savedata was missing,
            // onlineJson is still "{}".
            return new JSONObject(onlineJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * An empty path gives {}. An existing file is registered with media type 4 and its UUID stored
     * under "media"; otherwise the string is kept, and "ext" is written empty in both cases.
     */
    private JSONObject formatDocData(String mediaStr, int localFormId){
        JSONObject result = new JSONObject();
        try {
            if (!mediaStr.equals("")) {
                File file = new File(mediaStr);
                if (file.exists()) {
                    FormMedia media = newFormMedia(mediaStr, localFormId, 4);
                    /*newly converted media needs to be inserted into formMediaTable in order to be synced*/
                    result.put("media", media.getUuid());
                    mediaUploadService.insertMedia(media);
                }else{
                    result.put("media", mediaStr);
                }
                result.put("ext", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same rule as documents but returning a string: "" for empty input, the new UUID for an
     * existing file, otherwise the input unchanged. mediaType is stored as given.
     */
    private String formatAudioOrVideoData(String itemStr, int localFormId, int mediaType){
        String result = "";
        if(!itemStr.equals("")){
            File file = new File(itemStr);
            if(file.exists()){
                FormMedia media = newFormMedia(itemStr, localFormId, mediaType);
                /*newly converted media needs to be inserted into formMediaTable in order to be synced*/
                result = media.getUuid();
                mediaUploadService.insertMedia(media);
            }else{
                result = itemStr;
            }
        }
        return  result;
    }

    /**
     * A non-array value is wrapped into a one-item array, and empty strings are dropped, so an
     * empty input gives an empty array. Each existing file is registered with media type 1 and
     * replaced by its UUID.
     */
    private JSONArray formatImageData(Object jsonObjectVal, int localFormId){
        JSONArray imageArrayRes = new JSONArray();
        JSONArray imageArray;

        if(jsonObjectVal instanceof JSONArray){
            imageArray = (JSONArray) jsonObjectVal;
        }else{
            String imageStr = jsonObjectVal.toString();
            imageArray = new JSONArray();
            if(!imageStr.equals("")){
                imageArray.put(imageStr);
            }
        }
        for(int x=0; x<imageArray.length(); x++) {
            String itemStr = imageArray.optString(x);
            if(!itemStr.equals("")){
                File file = new File(itemStr);
                if(file.exists()){
                    FormMedia media = newFormMedia(itemStr, localFormId, 1);
                    /*newly converted media needs to be inserted into formMediaTable in order to be synced*/
                    imageArrayRes.put(media.getUuid());
                    mediaUploadService.insertMedia(media);
                }else{
                    imageArrayRes.put(itemStr);//this should be a string already
                }
            }
        }
        return imageArrayRes;
    }

    /**
     * Builds three keys per structure row from the structure's "option": label1, label2 and
     * result_label. Calculator tag "c1", row id "r1" and label1 "Qty" give "c1[r1_Qty]". Values
     * come from calcArray at the same index, keys "1", "2" and "3"; without an option the result
     * is empty.
     */
    private JSONObject formatCalcData(int structureId, String calcKey,  JSONArray calcArray){
        JSONObject calculationObj = new JSONObject();
        JSONObject calculationRowStructure = getRowStructure(structureId, calcKey);

        // Only the last hyphen segment names the calculator in its keys, so a nested path "sub-c1"
        // still yields keys starting "c1[".
        String calculatorTag = getSingleRowTag(calcKey);
        JSONObject calcOptObj = calculationRowStructure.optJSONObject("option");
        if(calcOptObj != null){
            String label1 = calcOptObj.optString("label1");
            String label2 = calcOptObj.optString("label2");
            String label3 = calcOptObj.optString("result_label");
            JSONArray calcRowsJsonArray = calcOptObj.optJSONArray("rows");
            if(calcRowsJsonArray != null){
                for (int x = 0; x < calcRowsJsonArray.length(); x++) {
                    // Rows are matched by position: the x-th structure row id pairs with the x-th
                    // saved object, so saved data must follow the structure's row order.
                    JSONObject calcRowObj = calcArray.optJSONObject(x);
                    String id = calcRowsJsonArray.optString(x);
                    String field1 = calcRowObj.optString("1");
                    String field2 = calcRowObj.optString("2");
                    String field3 = calcRowObj.optString("3");
                    try {
                        calculationObj.put(calculatorTag + "[" + id + "_" + label1 + "]", field1);
                        calculationObj.put(calculatorTag + "[" + id + "_" + label2 + "]", field2);
                        calculationObj.put(calculatorTag + "[" + id + "_" + label3 + "]", field3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return calculationObj;
    }

    /**
     * Rebuilds a grid into keys tag[row_column]. The first grid_rows.length entries of typeArray
     * are the structure's rows in order; any entries beyond that are rows added on the device and
     * use the ROW_TAG/COLUMN_TAG key form.
     */
    private JSONObject formatConfData(int formStructureId, String gridRowTag, JSONArray typeArray, int localFormId) {
        JSONObject gridObj = new JSONObject();
        JSONObject rowStructure = getRowStructure(formStructureId, gridRowTag);
        String gridTag = getSingleRowTag(gridRowTag);

        JSONObject rowOptObj = rowStructure.optJSONObject("option");
        JSONArray columns = rowOptObj.optJSONArray("grid_columns");
        JSONArray row = rowOptObj.optJSONArray("grid_rows");

        /*loop through grid original rows*/
        for(int a=0; a<row.length(); a++) {
            JSONObject rowObj = row.optJSONObject(a);
            String rowName = rowObj.optString("name");
            JSONObject topLevelJsonVal = typeArray.optJSONObject(a);
            // Reset for each row because the position offset it drives is counted per row.
            int lookupSelectGroupCount = 0;
            /*for each row loop through columns*/
            for (int b = 0; b < columns.length(); b++) {/*loop through columns*/
                JSONObject columnObj = columns.optJSONObject(b);
                String columnName = columnObj.optString("name");
                String columnType = columnObj.optString("type");
                // Cells are read by column position counting from 1, and every lookup column
                // before the current one shifts later columns by three more. With columns text,
                // lookup, text the keys read are "1", "2" and then 3 + 3 = "6".
                Object val = topLevelJsonVal.opt(String.valueOf(b + 1 + (lookupSelectGroupCount * 3)));
                // Only string cells are reformatted: dates are day-month swapped and image or
                // docusign paths become media UUIDs when the file exists.
                if(val instanceof String && columnType.equals("date")){
                    val = getFormattedDate((String)val);
                }else if(val instanceof String && (columnType.equals("image") || columnType.equals("docusign"))){
                    val = getFormattedImage((String)val, localFormId);
                }
                // Non-string cells such as nested objects or arrays are left out of the online
                // grid.
                if(val instanceof String){
                    try {
                        // Spaces become underscores across the whole key, tag included: row "Row
                        // 1" and column "Col A" give "grid[Row_1_Col_A]".
                        gridObj.put((gridTag + "[" + rowName + "_" + columnName + "]").replace(" ","_"), val);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(columnType.equals("lookup")){
                    lookupSelectGroupCount++;
                }
            }
        }

        /*new grid rows are represented like this '<Row_n>rowId<Col>column name'*/
        int extraRowCount = typeArray.length() - row.length();
        for(int c=0; c<extraRowCount; c++){
            JSONObject extraRowJsonObj = typeArray.optJSONObject(row.length() + c);
            // Added rows are numbered from 1 over all rows, so with three structure rows the first
            // added row is 4.
            String extraRowNo = String.valueOf(row.length() + 1 + c);
            // Keys in an added row look like "rowNo_rowId_position", and the id is the text
            // between the first and second underscore: "4_abc_1" gives "abc".
            String extraRowId = extraRowJsonObj.names().optString(0).split("_")[1];

            /*for each row loop through columns*/
            int lookupSelectGroupCount = 0;
            for (int b = 0; b < columns.length(); b++) {/*loop through columns*/
                JSONObject columnObj = columns.optJSONObject(b);
                String columnName = columnObj.optString("name");
                String columnType = columnObj.optString("type");
                // Same position rule as structure rows, with the row number and id prefixed:
                // column 2 of added row 4 "abc" is read from "4_abc_2".
                Object val = extraRowJsonObj.opt(extraRowNo + "_" + extraRowId + "_" + (b + 1 + (lookupSelectGroupCount * 3)));
                if(val instanceof String && columnType.equals("date")){
                    val = getFormattedDate((String)val);
                }else if(val instanceof String && (columnType.equals("image") || columnType.equals("docusign"))){
                    val = getFormattedImage((String)val, localFormId);
                }
                if(val instanceof String){
                    try {
                        // With row 4, id "abc" and column "Col A" the key becomes
                        // "grid[<Row_4>abc<Col>Col_A]".
                        gridObj.put((gridTag + "[" + ROW_TAG + extraRowNo + ">" + extraRowId + COLUMN_TAG + columnName + "]").replace(" ","_"), val);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(columnType.equals("lookup")){
                    lookupSelectGroupCount++;
                }
            }
        }
        return gridObj;
    }

    /**
     * Vertical grids are keyed by row name rather than position: each key of rowData is a row, and
     * its object holds cells keyed by column name. Names that match a structure row keep a plain
     * key; others are treated as new rows. Missing option, columns, rows or row names give {}.
     */
    private JSONObject formatVerticalData(int formStructureId, String verticalJsonKey,  JSONObject rowData, int localFormId) {
        /*
        * JSONObject to save vertical data in
        * */
        JSONObject verticalDataObj = new JSONObject();

        JSONObject verticalRowStructure = getRowStructure(formStructureId, verticalJsonKey);
        String verticalRowTag = getSingleRowTag(verticalJsonKey);

        /*
        * Retrieve field option from vertical structure
        * */
        JSONObject verticalRowOptObj = verticalRowStructure.optJSONObject("option");
        if(verticalRowOptObj == null){
            return new JSONObject();
        }

        JSONArray verticalColumns = verticalRowOptObj.optJSONArray("grid_columns");
        JSONArray verticalRows = verticalRowOptObj.optJSONArray("grid_rows");

        if(verticalColumns == null || verticalRows == null){
            return new JSONObject();
        }

        /*
        *Vertical row identifiers required for retrieving correct json string
        * */
        ArrayList<String> verticalRowNumbers = getRowNames(verticalRows);

        /*
        * THIS ARRAY HOLDS VERTICAL 'JSON KEYS' I.E PODS-PODS 3-PODS 4
        * */
        JSONArray topLevelJsonNames = rowData.names();
        if(topLevelJsonNames == null){
            return new JSONObject();
        }
        /*
        * Name len could be greater than vertical pods structure len
        * Vertical pods structure len is the original structure rows len
        * */
        int newlyEnteredRowCount = 0;
        // The counter rises for each key that is a structure row, so a new row is numbered one
        // more than the structure rows seen before it. With keys A (original), X (new), B
        // (original) in that order, X gets row number 2.
        for(int a=0; a<topLevelJsonNames.length(); a++) {
            String verRowKeyName = topLevelJsonNames.optString(a);
            JSONObject topLevelJsonItem = rowData.optJSONObject(verRowKeyName);
            if(verticalRowNumbers.contains(verRowKeyName))
                newlyEnteredRowCount++;
            /*for each row loop through columns*/
            for (int b = 0; b < verticalColumns.length(); b++) {/*loop through columns*/
                JSONObject columnObj = verticalColumns.optJSONObject(b);
                if(columnObj == null || topLevelJsonItem == null)
                    continue;
                String columnName = columnObj.optString("name");
                String columnType = columnObj.optString("type");
                // Unlike horizontal grids, cells are fetched by the column's name, so no lookup
                // offset applies here.
                Object val = topLevelJsonItem.opt(columnName);
                if(val instanceof String && (columnType.equals("image") || columnType.equals("docusign"))){
                    val = getFormattedImage((String)val, localFormId);
                }
                if(val instanceof String){
                    try {
                        if(verticalRowNumbers.contains(verRowKeyName)){
                            verticalDataObj.put((verticalRowTag + "[" + verRowKeyName + "_" + columnName + "]").replace(" ","_"), val);
                        }else{
                            int rowNo = newlyEnteredRowCount + 1;
                            // New vertical rows put an extra underscore after <Col>, giving
                            // tag[<Row_n>name<Col>_column] with spaces replaced by underscores.
                            verticalDataObj.put((verticalRowTag + "[" + ROW_TAG + rowNo + ">" + verRowKeyName + COLUMN_TAG + "_" + columnName + "]").replace(" ","_"), val);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return verticalDataObj;
    }

    /**
     * Each call draws a fresh random UUID, so registering the same path twice gives two records.
     * The record is tied to the current user and the local form id, with location id fixed at 0.
     */
    private FormMedia newFormMedia(String mediaLocation, int localFormID, int MediaTypeID){
        FormMedia media = new FormMedia();
        media.setType(MediaTypeID);
        media.setMediaLocation(mediaLocation);
        media.setUserID(MyApplication.getCurrentUser().getUserID());
        media.setLocationID(0);
        media.setLocalFormID(localFormID);
        media.setUuid(UUID.randomUUID().toString());
        return media;
    }

    /*
    * get correct date format mm/dd/yyyy from dd/mm/yyyy
    * */
    private String getFormattedDate(String date){
        String ret = "";
        if(date.contains("/")){
            String[] dateParts = date.split("/");
            if(dateParts.length > 2){
                String first = dateParts[0];
                String second = dateParts[1];
                String third = dateParts[2];
                /*reformat*/
                ret = second + "/" + first + "/" + third;
            }
        }
        return ret;
    }

    /**
     * Docusign grid cells also go through here and are registered with media type 1; a value that
     * is not an existing file, such as an earlier UUID, is returned unchanged.
     */
    private String getFormattedImage(String obj, int localFormId){
        if(new File(obj).exists()){
            FormMedia media = newFormMedia(obj, localFormId, 1);
            /*newly converted media needs to be inserted into formMediaTable in order to be synced*/
            String mediaUuid = media.getUuid();
            mediaUploadService.insertMedia(media);
            return mediaUuid;
        }
        return obj;
    }

    /*
    * Return String from the end of preceded string
    * */
    private String getSingleRowTag(String rowTag){
        // Returns the text after the last hyphen, so "x-ab1" gives "ab1", while a key without a
        // hyphen is returned whole.
        if(rowTag.contains("-")){
            // Returns the text after the last hyphen, so "x-ab1" gives "ab1". A key without a
            // hyphen is returned whole.
            return rowTag.substring(rowTag.lastIndexOf("-") + 1);
        }
        return rowTag;
    }

    /**
     * Collects each structure row's "name" in order; a row object without a name contributes "".
     */
    private ArrayList<String> getRowNames(JSONArray originalVerticalGridRows){
        ArrayList<String> verticalIds = new ArrayList<>();
        for(int a=0; a<originalVerticalGridRows.length(); a++) {
            JSONObject verticalRow = originalVerticalGridRows.optJSONObject(a);
            verticalIds.add(verticalRow.optString("name"));
        }
        return  verticalIds;
    }

    /*
    *rowKey - represents unique id of row
    * */
    private JSONObject getRowStructure(int formStructureId, String rowKey){
        JSONObject structureJson = null;
        /*structureFields used to match rows to keys*/
        JSONObject structureFields = new JSONObject();
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            FormStructure structure = null;
            if(dbHelper.open()){
                structure = dbHelper.getFormStructureById(formStructureId);
                dbHelper.close();
            }
            if(structure != null){
                String json = structure.getStructureJSON();
                if(json != null){
                    structureJson = new JSONObject(json);
                }
            }
            if(structureJson != null){
                // getJSONObject throws when "form_fields" is missing; the catch then leaves
                // structureFields empty, so every lookup below returns null.
                structureFields = structureJson.getJSONObject("form_fields");/*map row keys to rows from here*/
            }
        } catch (ParseException | JSONException e) {
            e.printStackTrace();
        }
        if(rowKey.contains("-")){
            String currentKey = rowKey.substring(0, rowKey.indexOf("-"));
            String nextKey = rowKey.substring(rowKey.indexOf("-") + 1);
            JSONObject currentKeyObj = structureFields.optJSONObject(currentKey);
            String nextStructureId = currentKeyObj.optString("default_value");
            return getRowStructure(Integer.parseInt(nextStructureId), nextKey);
        }
        return structureFields.optJSONObject(rowKey);
    }

    /*
    * methods bellow used for converting between mobile and webeditor
    * */

    public String convertLocalToOnlineSave(String oldFieldSet, Form form){
        JSONObject jsonFieldSet = new JSONObject();
        try {
            jsonFieldSet = (JSONObject) new JSONTokener(oldFieldSet).nextValue();
            // Values are replaced while iterating the keys, which does not change the key set;
            // keys to delete are collected in toRemove and removed after the loop, since removing
            // during iteration would break the iterator.
            Iterator<String> iterator = jsonFieldSet.keys();
            ArrayList<String> toRemove = new ArrayList<>();
            while(iterator.hasNext()){
                String item = iterator.next();
                RowConstructor rowUI = form.getRowUI(item);
                if(rowUI != null){
                    Object currentJson = jsonFieldSet.get(item);
                    // Only string and object values are converted; arrays, numbers and booleans
                    // pass through unchanged.
                    if(currentJson instanceof String || currentJson instanceof JSONObject) {
                        String type = rowUI.getType();
                        String val = "";
                        if(currentJson instanceof String){
                            val = (String)jsonFieldSet.get(item);
                        }

                        // Select rows are tested first, so any select constructor takes this
                        // branch regardless of its type string, and the later type checks never
                        // see one.
                        if(rowUI instanceof SelectRowConstructor) {
                            SelectRowConstructor selectRow = (SelectRowConstructor) rowUI;
                            /*multi select option*/
                            if(type.equals("multiSelectGroup")){
                                JSONArray jsonArray = new JSONArray();
                                // Stored indexes "0, 2" lose their spaces, are split and mapped to
                                // the labels at 0 and 2. Empty items, "-1" and non-numbers give ""
                                // and are left out, so the result can be an empty array.
                                if(val.contains(",")){
                                    val = val.replace(" ", "");
                                    String[] selectedValArray = val.split(",");
                                    for(String str : selectedValArray){
                                        String valRes = getMultiValByIndex(str, selectRow.getChildItems());
                                        if(!valRes.equals(""))
                                            jsonArray.put(valRes);
                                    }
                                }else{
                                    String valRes = getMultiValByIndex(val, selectRow.getChildItems());
                                    if(!valRes.equals(""))
                                        jsonArray.put(valRes);
                                }
                                jsonFieldSet.putOpt(item, jsonArray);
                                continue;
                            }
                            /*single select*/
                            // "-1" and "" both mean no selection; the "" stored here comes back as
                            // the value of a row that is not drawn before the next save.
                            if (val.equals("-1") || val.equals("")) {
                                jsonFieldSet.put(item, "");
                            } else {
                                if (type.equals("datasetDropdown")) {
                                    /*making json string an actual json object*/
                                    String dataSetRes = (String) jsonFieldSet.get(item);
                                    JSONObject dataSetObj = new JSONObject(dataSetRes);
                                    jsonFieldSet.put(item, dataSetObj);
                                } else {
                                    String valueLabel;
                                    try {
                                        // A numeric value is taken as an index into the child
                                        // labels. A non-numeric value goes to getValueByIndex,
                                        // which returns it unchanged, so a value already stored as
                                        // a label survives.
                                        int selectIndex = Integer.parseInt(val);
                                        if(type.equals("radioGroup")){
                                            valueLabel = selectRow.getChildItems().get(selectIndex);
                                        }else{
                                            valueLabel = selectRow.getChildItems().get(selectIndex);
                                        }
                                    } catch (NumberFormatException e) {
                                        valueLabel = getValueByIndex(val, selectRow.getChildItems());
                                    }
                                    jsonFieldSet.putOpt(item, valueLabel);
                                }
                            }
                        }else if(type.equals("editableImage") || type.equals("image") || type.equals("docusign")) {
                            // The stored image value must be JSON array text, since a plain path
                            // would fail to parse here.
                            JSONArray jsonArray = new JSONArray(val);
                            jsonFieldSet.put(item, jsonArray);
                        }else if(type.equals("dateGroup") || type.equals("datetime")) {
                            // An empty date is filled with the current date, or date and time,
                            // before the swap, so these fields are never sent empty.
                            if(val.equals("")){
                                String format = type.equals("dateGroup") ? "dd/MM/yyyy" : "dd/MM/yyyy HH:mm";
                                val = new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
                            }
                            // getSubmissionDate swaps the first two slash parts, so a local
                            // "x/y/z" is sent as "y/x/z"; for datetime the time stays on the third
                            // part.
                            jsonFieldSet.put(item, getSubmissionDate(val));
                        }else if(type.equals("address")) {
                            JSONObject addressJson = new JSONObject();
                            addressJson.put("address", val);
                            // The local address has no separate postcode, so the whole text goes
                            // under "address" and "postcode" is sent empty.
                            addressJson.put("postcode", "");
                            jsonFieldSet.put(item, addressJson);
                        }else if(rowUI instanceof GridRowConstructor) {/*ARE YOU BASIC GRID*/
                            GridRowConstructor gridRow = (GridRowConstructor) rowUI;
                            // A grid is stored as JSON text with "values", a flat row-major list
                            // of cells, and optional "extraRows", the ids of rows added on the
                            // device, in order.
                            String gridString = jsonFieldSet.getString(item);
                            JSONObject gridStringToJSObj = (JSONObject) new JSONTokener(gridString).nextValue();
                            JSONArray gridValueArray = gridStringToJSObj.optJSONArray("values");
                            JSONArray newGridValueArray = gridStringToJSObj.optJSONArray("extraRows");
                            /*unique to online*/
                            JSONObject gridObj = new JSONObject();
                            /*tag for current grid*/
                            String itemTag = getSingleTag(item);
                            if(gridValueArray != null) {
                                int currIndex = 0;
                                int col = 0;
                                /*loop through all rows including new rows*/
                                int newRowsCount = 0;
                                // Walks the flat list, with col cycling through the columns and
                                // newRowsCount counting finished rows; currIndex stays equal to a.
                                // With two columns, values a, b, c, d map to row 0 col 0, row 0
                                // col 1, row 1 col 0, row 1 col 1.
                                for(int a=0; a<gridValueArray.length(); a++) {
                                    GridItem colItem = gridRow.getGridColumns().get(col);
                                    String column =  colItem.name.replace(" ","_");
                                    String value = gridValueArray.getString(currIndex);
                                    if(colItem.type.equals("date") && value.contains("/")){
                                        value = getSubmissionDate(value);
                                    }else if(colItem.type.equals("lookup") || colItem.type.equals("selectGroup")) {
                                        value = getValueByIndex(value, colItem.selectGroupChildren);
                                    }
                                    String ob;
                                    /*check if row is part of original grid rows or newly added*/
                                    if(newRowsCount < gridRow.originalRowNo || newGridValueArray == null){/*is original*/
                                        String origRow = gridRow.getGridRows().get(newRowsCount);
                                        origRow = origRow.replace(" ", "_");
                                        ob = itemTag + "[" + origRow + "_" + column + "]";
                                    }else{/*newly added*/
                                        String curRowUniqueId = newGridValueArray.optString(newRowsCount - gridRow.originalRowNo);
                                        // Added rows are numbered from 1 over the whole grid and
                                        // take their id from extraRows by offset, so with three
                                        // original rows the first added row becomes <Row_4> with
                                        // extraRows[0].
                                        ob = itemTag + "[" + ROW_TAG + (newRowsCount + 1) + ">" +curRowUniqueId + COLUMN_TAG + column + "]";
                                    }

                                    // A subform cell holds JSON text of the subform's answers,
                                    // keyed by the row's item tag plus "[field]". Select answers
                                    // stored as indexes are replaced by their labels using the
                                    // subform structure, and one further nested subform level is
                                    // converted the same way.
                                    if(colItem.type.equals("subform")){
                                        DatabaseHelper helper = new DatabaseHelper(context);
                                        JSONObject subItemTopJson;
                                        if(value.isEmpty()){
                                            subItemTopJson = new JSONObject();
                                        }else {
                                            subItemTopJson = new JSONObject(value);
                                        }
                                        FormStructure structure;
                                        if(colItem.subFormStructureId != null && helper.open()){
                                            structure = helper.getFormStructureById(colItem.subFormStructureId);
                                            if(structure != null){
                                                String json = structure.getStructureJSON();
                                                helper.close();
                                                if(json != null){
                                                    JSONObject subStructureObj = new JSONObject(json);
                                                    JSONObject rows = subStructureObj.getJSONObject("form_fields");
                                                    Iterator<String> keys = rows.keys();
                                                    while(keys.hasNext()){
                                                        String item2 = keys.next();
                                                        JSONObject rowObj = rows.getJSONObject(item2);
                                                        String type2 = rowObj.getString("type");
                                                        String rowItemTag = rowUI.getItemTag() + "[" + item2 + "]";
                                                        if(type2.equals("radioGroup") || type2.equals("selectGroup") || type2.equals("multiSelectGroup")){
                                                            JSONArray obj = rowObj.getJSONArray("child");
                                                            if(type2.equals("multiSelectGroup")){
                                                                // A multi-select answer may be stored as array text
                                                                // such as ["0","2"]; quotes and brackets are
                                                                // stripped, then the indexes are split and mapped to
                                                                // trimmed labels. A "-1" or an empty label is
                                                                // skipped, and non-numeric items are kept as text.
                                                                String multiVal = subItemTopJson.optString(rowItemTag, "");
                                                                multiVal = multiVal.replaceAll("\"", "");
                                                                multiVal = multiVal.replace("[", "");
                                                                multiVal = multiVal.replace("]", "");
                                                                multiVal = multiVal.trim();
                                                                JSONArray multiValJsonArray = new JSONArray();
                                                                if(!multiVal.equals("")){
                                                                    if(multiVal.contains(",")){
                                                                        multiVal = multiVal.replace(" ", "");
                                                                        String[] selectedValArray = multiVal.split(",");
                                                                        for(String str : selectedValArray){
                                                                            if(str.equals(""))
                                                                                continue;
                                                                            try{
                                                                                int i = Integer.parseInt(str);
                                                                                if(i != -1){
                                                                                    String label = obj.optJSONObject(i).optString("label", "").trim();
                                                                                    if(!label.equals(""))
                                                                                        multiValJsonArray.put(label);
                                                                                }
                                                                            }catch (NumberFormatException nfe){
                                                                                multiValJsonArray.put(str);
                                                                            }
                                                                        }
                                                                    }else{
                                                                        try{
                                                                            int i = Integer.parseInt(multiVal);
                                                                            if(i != -1){
                                                                                JSONObject childObj = obj.optJSONObject(i);
                                                                                // A single index with no matching child keeps the
                                                                                // raw text instead of a label.
                                                                                if(childObj == null){
                                                                                    multiValJsonArray.put(multiVal);
                                                                                }else{
                                                                                    String label = childObj.optString("label", "").trim();
                                                                                    if(!label.equals(""))
                                                                                        multiValJsonArray.put(label);
                                                                                }
                                                                            }
                                                                        }catch (NumberFormatException nfe){
                                                                            multiValJsonArray.put(multiVal);
                                                                        }
                                                                    }
                                                                }
                                                                subItemTopJson.put(rowItemTag, multiValJsonArray);
                                                                continue;
                                                            }
                                                            // optInt also reads a numeric string, so "2" is
                                                            // treated as index 2; a missing or non-numeric
                                                            // answer yields -1 and the stored text is kept.
                                                            int subIndexValue = subItemTopJson.optInt(rowItemTag, -1);
                                                            String subLabel;
                                                            if(subIndexValue == -1){
                                                                subLabel = subItemTopJson.optString(rowItemTag, "");
                                                            }else{
                                                                subLabel = obj.optJSONObject(subIndexValue).optString("label", "");
                                                            }
                                                            subItemTopJson.put(rowItemTag, subLabel);
                                                        }else if(type2.equals("subform")){
                                                            DatabaseHelper helper2 = new DatabaseHelper(context);
                                                            // The nested subform's "default_value" holds the id
                                                            // of its structure. At this level only select-type
                                                            // answers are converted, and a single select with no
                                                            // index becomes "" rather than keeping its text.
                                                            String nextStructureId = rowObj.getString("default_value");
                                                            JSONObject subItemTopJson2;
                                                            try {
                                                                subItemTopJson2 = subItemTopJson.has(rowItemTag) ?  subItemTopJson.getJSONObject(rowItemTag) : new JSONObject();
                                                                if(helper2.open()){
                                                                    FormStructure subStructure2 = helper2.getFormStructureById(Integer.parseInt(nextStructureId));
                                                                    String json2 = subStructure2.getStructureJSON();
                                                                    helper2.close();
                                                                    if(json2 != null){
                                                                        JSONObject subStructureObj2 = new JSONObject(json2);
                                                                        JSONObject rows2 = subStructureObj2.getJSONObject("form_fields");
                                                                        Iterator<String> keys2 = rows2.keys();
                                                                        while(keys2.hasNext()){
                                                                            String item3 = keys2.next();
                                                                            rowObj = rows2.getJSONObject(item3);
                                                                            type2 = rowObj.getString("type");
                                                                            String subRowItemTag = rowItemTag + "[" + item3 + "]";
                                                                            if(type2.equals("radioGroup") || type2.equals("selectGroup") || type2.equals("multiSelectGroup")){
                                                                                JSONArray obj = rowObj.getJSONArray("child");
                                                                                if(!type2.equals("multiSelectGroup")){
                                                                                    int subIndexValue = subItemTopJson2.optInt(subRowItemTag, -1);
                                                                                    String subLabel;
                                                                                    if(subIndexValue == -1){
                                                                                        subLabel = "";
                                                                                    }else{
                                                                                        subLabel = obj.optJSONObject(subIndexValue).optString("label", "");
                                                                                    }
                                                                                    subItemTopJson2.put(subRowItemTag, subLabel);
                                                                                }else{
                                                                                    String multiVal2 = subItemTopJson2.optString(subRowItemTag, "");
                                                                                    multiVal2 = multiVal2.replaceAll("\"", "");
                                                                                    multiVal2 = multiVal2.replace("[", "");
                                                                                    multiVal2 = multiVal2.replace("]", "");
                                                                                    multiVal2 = multiVal2.trim();
                                                                                    JSONArray multiValJsonArray = new JSONArray();
                                                                                    if(!multiVal2.equals("")){
                                                                                        if(multiVal2.contains(",")){
                                                                                            String[] selectedValArray = multiVal2.replace(" ", "").split(",");
                                                                                            for(String str : selectedValArray){
                                                                                                try{
                                                                                                    int i = Integer.parseInt(str);
                                                                                                    if(i != -1){
                                                                                                        String label = obj.optJSONObject(i).optString("label", "");
                                                                                                        if(!label.equals(""))
                                                                                                            multiValJsonArray.put(label);
                                                                                                    }
                                                                                                }catch (NumberFormatException nfe){
                                                                                                    multiValJsonArray.put(str);
                                                                                                }
                                                                                            }
                                                                                        }else{
                                                                                            try{
                                                                                                int i = Integer.parseInt(multiVal2);
                                                                                                if(i != -1){
                                                                                                    String label = obj.optJSONObject(i).optString("label", "");
                                                                                                    if(!label.equals(""))
                                                                                                        multiValJsonArray.put(label);
                                                                                                }
                                                                                            }catch (NumberFormatException nfe){
                                                                                                multiValJsonArray.put(multiVal2);
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                    subItemTopJson2.put(subRowItemTag, multiValJsonArray);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            } catch (JSONException e) {
                                                                // Any JSON failure while converting the nested
                                                                // subform replaces its answers with an empty object,
                                                                // so that data is dropped rather than sent
                                                                // half-converted.
                                                                subItemTopJson2 = new JSONObject();
                                                            }
                                                            /*add to top json*/
                                                            subItemTopJson.put(rowItemTag, subItemTopJson2);
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                        gridObj.put(ob, subItemTopJson);
                                    }/*subform specific code*/
                                    else{
                                        gridObj.put(ob, value);
                                    }

                                    currIndex++;

                                    // After the last column the row counter advances and col is
                                    // set to -1, so the increment below brings it back to 0.
                                    if(col == gridRow.getGridColumns().size() - 1){
                                        newRowsCount++;
                                        col = -1;/*reset to 0 (comes after ++ below)*/
                                    }
                                    col++;
                                }
                            }
                            jsonFieldSet.put(item, gridObj);
                        }else if(rowUI instanceof CalculatorRowConstructor){
                            CalculatorRowConstructor calculatorRow = (CalculatorRowConstructor) rowUI;
                            String itemTag = getSingleTag(item);
                            /*new json obj for calculations data*/
                            JSONObject calcObj = new JSONObject();
                            /*data holder*/
                            JSONObject newCalcData = new JSONObject(val);
                            // Calculator values are stored as a flat list in which each structure
                            // row owns two consecutive entries.
                            JSONArray oldCalcValueArray = newCalcData.optJSONArray("values");

                            // Each calculator row sends label1 and label2 from its own pair of
                            // values, at r*2 and r*2+1; a row without both values is left out.
                            for(int r = 0; oldCalcValueArray != null && r < calculatorRow.getCalculatorDetails().rows.size() && oldCalcValueArray.length() > r*2+1; r++){
                                String col1_identifier = calculatorRow.getCalculatorDetails().rows.get(r) + "_";
                                /*FORMAT FOR CALCULATION REQUIREMENTS label 1*/
                                String calcField1 = itemTag +"[" + col1_identifier + calculatorRow.getCalculatorDetails().label1 + "]";
                                calcObj.put(calcField1, oldCalcValueArray.getString(r*2));
                                /*FORMAT FOR CALCULATION REQUIREMENTS label 2*/
                                String calcField2 = itemTag +"[" + col1_identifier + calculatorRow.getCalculatorDetails().label2 + "]";
                                calcObj.put(calcField2, oldCalcValueArray.getString(r*2+1));
                            }
                            /*save to json*/
                            jsonFieldSet.put(item, calcObj);
                        }else if(rowUI instanceof NumericRowConstructor) {
                            // An empty number is set to "0" but also queued for removal, so after
                            // the loop the key is absent from the output rather than sent as zero.
                            String numVal = (String) jsonFieldSet.get(item);
                            if(numVal.equals("")){
                                jsonFieldSet.put(item, "0");
                                toRemove.add(item);
                            }
                        }else if(rowUI instanceof CurrencyRowConstructor) {
                            String currencyVal = (String) jsonFieldSet.get(item);
                            // A currency value is amount and code joined by a colon; only the
                            // exact empty-GBP form gets a zero amount, and other empty currencies
                            // are left as they are.
                            if(currencyVal.equals(":GBP")){
                                jsonFieldSet.put(item, "0:GBP");
                            }
                        }
                        else if(type.equals("checkGroup")) {
                            String checkGroupVal = (String) jsonFieldSet.get(item);
                            // "1" becomes true and any other text false, sent as a JSON boolean.
                            jsonFieldSet.put(item, checkGroupVal.equals("1"));
                        }
                    }
                }
            }
            /*cleanup numerics*/
            for(String number : toRemove){
                jsonFieldSet.remove(number);
            }
            /*add time date and location*/
            Date d = Calendar.getInstance().getTime();
            // Time is written as HH:mm and Date as dd-MM-yyyy with hyphens, both from the same
            // moment in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.UK);
            String time = sdf.format(d);
            jsonFieldSet.put("Time", time);

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            String cd = dateFormat.format(d);
            jsonFieldSet.put("Date", cd);

            // Location is written as "latitude,longitude" text, or "Not found" when the
            // application has no location.
            Location location = MyApplication.getLocation();
            if(location != null){
                String locationStr = location.getLatitude() + "," + location.getLongitude();
                jsonFieldSet.put("Location", locationStr);
            }else{
                jsonFieldSet.put("Location", "Not found");
            }
            /*Add Device section*/
            JSONObject device = new JSONObject();
            // The device block records the Android SDK level as text together with the app
            // version.
            device.put("os", "Android");
            device.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
            device.put("mobileAppVersion", MyApplication.VersionNumber(context));
            jsonFieldSet.put("device", device);
        } catch (Exception e) {
            e.printStackTrace();
            // The error goes to the crash reporter as well as the log, and the partly converted
            // set is still returned below.
            Crashes.trackError(e);
        }
        return jsonFieldSet.toString();
    }

    /**
     * Turns embedded JSON text back into nested JSON by text edits. Every backslash is removed
     * first, then quotes around objects are dropped at commas, colons and array edges. The last
     * two patterns are regexes: the first turns "[" into [, and the second turns "]" into ],
     * removing the quotes around array brackets.
     */
    private String getClearJsonString(String from){
        from = from.replaceAll("\\\\", "");
        from = from.replace(",\"{", ",{");
        from = from.replace(":\"{", ":{");
        from = from.replace("}\",", "},");
        from = from.replace("}\"],", "}],");
        from = from.replace("[\"{","[{");
        from = from.replaceAll("\"\\[\"","\\[\"");
        from = from.replaceAll("\"]\"","\"]");
        return from;
    }

    /**
     * Turns an online field set back into local form using the form's row constructors. It works
     * on the copy made by removeTags, so saveContent itself is not modified. A JSON error stops
     * the loop and returns the keys converted so far; a null input gives null.
     */
    public JSONObject convertOnlineToLocalSave(JSONObject saveContent, Form form){
        if(saveContent == null){
            return null;
        }
        JSONObject formattedContent = saveContent;
        try {
            formattedContent = removeTags(saveContent.toString());
            Iterator<String> iterator = formattedContent.keys();
            while (iterator.hasNext()) {
                String item = iterator.next();
                RowConstructor rowUI = form.getRowUI(item);
                if(rowUI != null){
                    if (formattedContent.get(item) instanceof String) {
                        String val = (String) formattedContent.get(item);
                        // Empty strings are skipped, so they reach the local save unchanged.
                        if (val.equals("")) {
                            continue;
                        }
                        if (rowUI instanceof SelectRowConstructor) {
                            SelectRowConstructor selectRow = (SelectRowConstructor) rowUI;
                            // A label becomes its index as text; a label not among the choices
                            // becomes "".
                            String valueLabel = getIndexByValue(val, selectRow.getChildItems());
                            formattedContent.put(item, valueLabel);
                        }else if(rowUI.getType().equals("dateGroup")) {
                            // Dates are turned from "day/month/year" into "MM/dd/yyyy" with zero
                            // padding; a value without three slash parts is replaced by today's
                            // date.
                            formattedContent.put(item, getLocalDate(val));
                        }else if(rowUI.getType().equals("datetime")) {
                            // The datetime text must hold a space; the part before it is
                            // reformatted as a date and the part after it is kept.
                            String[] parts = val.split(" ");
                            formattedContent.put(item, getLocalDate(parts[0]) + " " + parts[1]);
                        }
                    } else if (formattedContent.get(item) instanceof JSONObject) {
                        if (rowUI instanceof GridRowConstructor) {
                            /*new json obj for grid data*/
                            JSONObject gridObj = new JSONObject();
                            /*json array with data*/
                            JSONArray gridValueArray = new JSONArray();
                            /*json array for new row ids*/
                            JSONArray newRowIdArray = new JSONArray();
                            JSONObject newGridData = (JSONObject) formattedContent.get(item);
                            GridRowConstructor gridRow = (GridRowConstructor) rowUI;
                            /*tag for current grid*/
                            String itemTag = getSingleTag(item);
                            // Rebuilds the flat row-major values list from the structure's rows
                            // and columns, using "" for missing cells. Each key read is removed,
                            // so only keys for added rows are left afterwards.
                            for (String gridRowName : gridRow.getGridRows()) {
                                String nameWithUnderscore = gridRowName.replace(" ", "_");
                                String currGridColumnPre = itemTag + "[" + nameWithUnderscore + "_";
                                for (GridItem columnObj : gridRow.getGridColumns()) {
                                    String columnNameWithUnderscore = columnObj.name.replace(" ", "_");
                                    String currGridColumn = currGridColumnPre + columnNameWithUnderscore + "]";
                                    String gridValStr = newGridData.optString(currGridColumn);
                                    gridValStr = checkForFormatting(gridValStr, columnObj.type, columnObj.selectGroupChildren);
                                    /*add value to jsonarray*/
                                    gridValueArray.put(gridValStr);
                                    /*remove key and value*/
                                    newGridData.remove(currGridColumn);
                                }
                            }
                            /*
                            * Check for extra rows
                            * row tag unique system={@code ROW_TAG}<Row_+rowno+>000000000000000000000+<Col>({@code COLUMN_TAG})+column_name
                            * */
                            if(newGridData.names() != null){

                                Iterator<String> gridItr2keys = newGridData.keys();
                                ArrayList<Integer> addedIds = new ArrayList<>();
                                ArrayList<String> uniqueRowIds = new ArrayList<>();

                                // Keys with ">" belong to added rows: the number sits between
                                // "<Row_" and ">", and the id between ">" and the last "<", which
                                // starts <Col>.
                                while(gridItr2keys.hasNext()){
                                    String gridKey = gridItr2keys.next();
                                    /*check for idetntifiable tag*/
                                    if(gridKey.contains(">")){
                                        /*get id between row tag and > symbol*/
                                        Integer rowNo = Integer.parseInt(gridKey.substring(gridKey.indexOf(ROW_TAG) + ROW_TAG.length(), gridKey.indexOf(">")));
                                        if(!addedIds.contains(rowNo)){
                                            addedIds.add(rowNo);
                                        }
                                        // addedIds is kept sorted and each new id is inserted at
                                        // its row number's position, so ids line up with sorted
                                        // numbers. If row 5 "b" is seen before row 4 "a", addedIds
                                        // becomes [4, 5] and the ids ["a", "b"].
                                        Collections.sort(addedIds);
                                        int pos = addedIds.indexOf(rowNo);

                                        /*unique row id is represented by longer row no i.e 00000000000000------*/
                                        String uniqueRowId = gridKey.substring(gridKey.indexOf(">") + 1, gridKey.lastIndexOf("<"));
                                        if(!uniqueRowIds.contains(uniqueRowId))
                                            uniqueRowIds.add(pos, uniqueRowId);
                                    }
                                }

                                /*loop through new rows*/
                                Collections.sort(addedIds);
                                // Added rows follow the original rows in the values list, in
                                // row-number order, one cell per column, with "" for missing
                                // cells.
                                for(int s=0; s < uniqueRowIds.size(); s++){
                                    String uniqueRowVal = uniqueRowIds.get(s);
                                    newRowIdArray.put(uniqueRowVal);
                                    int currentRowID = addedIds.get(s);
                                    /*loop through all cols*/
                                    String nsCurrItem = ROW_TAG + currentRowID + ">" + uniqueRowVal + COLUMN_TAG;
                                    String currGridItemCombo = itemTag + "[" + nsCurrItem;
                                    for (GridItem columnObj : gridRow.getGridColumns()) {
                                        String columnNameWithUnderscore = columnObj.name.replace(" ", "_");
                                        String currGridItemComboFin = currGridItemCombo + columnNameWithUnderscore + "]";
                                        String gridValStr = newGridData.has(currGridItemComboFin) ? newGridData.getString(currGridItemComboFin) : "";
                                        gridValStr = checkForFormatting(gridValStr, columnObj.type, columnObj.selectGroupChildren);
                                        /*add value to jsonarray*/
                                        gridValueArray.put(gridValStr);
                                    }
                                }
                                // "extraRows" is written only when keys remained after the
                                // original rows, which matches the local reader's check for it.
                                gridObj.put("extraRows", newRowIdArray);
                            }

                            /*add value array to main json obj*/
                            gridObj.put("values", gridValueArray);
                            /*add grid json TO local JSON SAVE FORMAT AS STRING*/
                            formattedContent.put(item, gridObj.toString());
                        } else if(rowUI instanceof CalculatorRowConstructor) {
                            CalculatorRowConstructor calculatorRow = (CalculatorRowConstructor) rowUI;
                            String itemTag = getSingleTag(item);
                            /*new json obj for calculations data*/
                            JSONObject calcObj = new JSONObject();

                            /*new calculations data*/
                            JSONObject newCalcData = (JSONObject) formattedContent.get(item);
                            /*json array with data*/
                            JSONArray calcValueArray = new JSONArray();

                            CalcOption calculatorDetails = calculatorRow.getCalculatorDetails();
                            // Two values per row are rebuilt, label1 then label2, matching the
                            // pairs read in convertLocalToOnlineSave; the result label is not
                            // restored.
                            for (String row : calculatorDetails.rows) {
                                String values1 = itemTag + "[" + row + "_";
                                /*FORMAT FOR CALCULATION REQUIREMENTS label 1*/
                                String calcField1 = values1 +  calculatorDetails.label1 + "]";
                                /*FORMAT FOR CALCULATION REQUIREMENTS label 2*/
                                String calcField2 = values1 +  calculatorDetails.label2 + "]";
                                calcValueArray.put(newCalcData.optString(calcField1));
                                calcValueArray.put(newCalcData.optString(calcField2));
                            }

                            /*add value array to main json obj*/
                            calcObj.put("values", calcValueArray);
                            /*add calc json TO local JSON SAVE FORMAT AS STRING*/
                            formattedContent.put(item, calcObj.toString());
                        } else{
                            // Any other object whose text mentions "address" is flattened to
                            // address and postcode joined by a space; other objects are left as
                            // they are.
                            if(formattedContent.get(item).toString().contains("address")){
                            	String val ="";
                            	if(formattedContent.get(item) instanceof JSONObject) {
	                            	val += ((JSONObject)formattedContent.get(item)).optString("address");
	                            	val += " ";
	                            	val += ((JSONObject)formattedContent.get(item)).optString("postcode");
                            	}
                                formattedContent.put(item, val);
                            }
                        }
                    } else if (formattedContent.get(item) instanceof JSONArray){
                        /*this is multi select value*/
                        if (rowUI instanceof SelectRowConstructor) {
                            SelectRowConstructor selectRow = (SelectRowConstructor) rowUI;
                            JSONArray valueArray = formattedContent.getJSONArray(item);
                            StringBuilder formatedValue = new StringBuilder();
                            // Each label is mapped to its index, unknown labels are dropped, and
                            // the trailing comma is cut: ["B", "A"] with choices A, B gives "1,0".
                            for(int y=0; y<valueArray.length(); y++){
                                String currentValue = valueArray.getString(y);
                                for(String child : selectRow.getChildItems()){
                                    if(currentValue.equals(child)){
                                        formatedValue.append(selectRow.getChildItems().indexOf(child)).append(",");
                                    }
                                }
                            }
                            if(formatedValue.length() > 0)
                                formatedValue = new StringBuilder(formatedValue.substring(0, formatedValue.length() - 1));
                            formattedContent.put(item, formatedValue.toString());
                        }
                    }else if(formattedContent.get(item) instanceof Boolean){
                        // Booleans are stored locally as "1" or "0".
                        if((Boolean)formattedContent.get(item)){
                            formattedContent.put(item, "1");
                        }else{
                            formattedContent.put(item, "0");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return formattedContent;
    }

    /**
     * Swaps the first two slash-separated parts: "x/y/z" becomes "y/x/z". At least three parts are
     * needed, and text after the second slash, such as a time, stays in the year part.
     */
    private String getSubmissionDate(String date){
        String[] dateParts = date.split("/");
        String month = dateParts[0];
        String day = dateParts[1];
        String year = dateParts[2];
        return  day + "/" + month + "/" + year;
    }

    /**
     * Reads "day/month/year" and returns "MM/dd/yyyy" with one-digit parts padded: "1/2/z" becomes
     * "02/01/z". A value without exactly three parts falls back to the current date.
     */
    private String getLocalDate(String date){
        String[] dateParts = date.split("/");
        if(dateParts.length == 3){
            String month = dateParts[1];
            String day = dateParts[0];
            String year = dateParts[2];
            if(month.length() == 1)
                month = "0" + month;
            if(day.length() == 1)
                day = "0" + day;

            return  month + "/" + day + "/" + year;
        }
        return getCurrentDateString();
    }

    /**
     * Returns today's date as dd/MM/yyyy; Calendar.MONTH counts from zero, hence the +1.
     */
    public String getCurrentDateString(){
        String dateString;
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        String y = formatForString(year);
        String m = formatForString(month);
        String d = formatForString(day);
        dateString = d + "/" + m + "/" + y;
        return dateString;
    }

    /**
     * Pads values below 10 with a leading zero, so 7 becomes "07" and 12 stays "12".
     */
    private String formatForString(int val){
        String d;
        if(val < 10){
            d = "0" + val;
        }else{
            d = String.valueOf(val);
        }
        return d;
    }

    /**
     * Only a string of digits is treated as an index. Digits too long for an int give "", an index
     * past the list end throws IndexOutOfBoundsException to the caller, and anything else,
     * including "-1", is returned unchanged.
     */
    private String getValueByIndex(String val, ArrayList<String> choices){
        if(val.matches("[0-9]+")){
            try {
                int index = Integer.parseInt(val);
                return choices.get(index);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return "";
            }
        }
        return val;
    }

    /**
     * Returns "" for empty text, "-1" or a non-number, so callers can drop those entries.
     */
    private String getMultiValByIndex(String val, ArrayList<String> choices) {
        try {
            if (val.length() > 0){
                int index = Integer.parseInt(val);
                if(index == -1)
                    return "";
                return choices.get(index);
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the index of the first exact match as text, or "" when no choice matches.
     */
    private String getIndexByValue(String val, ArrayList<String> choices){
        for (int i = 0; i <  choices.size(); i++) {
            if ( choices.get(i).equals(val))
                return String.valueOf(i);
        }
        return "";
    }

    /**
     * Returns the text inside the last bracket pair, assuming the key ends with "]": "form[g1]"
     * gives "g1" and "a[b][c]" gives "c". A key without "[" is returned whole.
     */
    private String getSingleTag(String rowTag){
        if(rowTag.contains("[")){
            return rowTag.substring(rowTag.lastIndexOf("[") + 1, rowTag.length() - 1);
        }
        return rowTag;
    }

    /**
     * Applies the local-direction cell rules for grids: slash dates go through getLocalDate, and
     * lookup or select cells turn labels into indexes.
     */
    private String checkForFormatting(String val, String columnType, ArrayList<String> selectGroupChildren){
        if(columnType.equals("date") && val.contains("/")){
            val = getLocalDate(val);
        }else if(columnType.equals("lookup") || columnType.equals("selectGroup")){
            val = getIndexByValue(val, selectGroupChildren);
        }
        return val;
    }

    /*
     * autoConvertor and dayConvertor map an option index to a value,
     * numberConvertor maps such a value back to its index
     * */
    public static int autoConvertor(int input){
        switch(input){
            case 0:
                return 0;
            case 1:
                return 5;
            case 2:
                return 15;
            case 3:
                return 30;
        }
        return 60;
    }

    /**
     * Any index outside 0 to 3, negatives included, gives 30.
     */
    public static int dayConvertor(int input){
        switch (input){
            case 0:
                return 0;
            case 1:
                return 3;
            case 2:
                return 7;
            case 3:
                return 14;
        }
        return 30;
    }

    /**
     * Maps outputs of both convertors back to an index: 3 and 5 give 1, 7 and 15 give 2, 14 and 30
     * give 3, 0 gives 0, and anything else gives 4. A 30 returns 3, autosave's index; the settings
     * find the day spinner's position through dayConvertor.
     */
    public static int numberConvertor(int input){
        // An autoConvertor result of 60 falls to the default and returns 4, its own index, while
        // dayConvertor's 30 returns 3.
        switch (input){
            case 0:
                return 0;
            case 7:
            case 15:
                return 2;
            case 3:
            case 5:
                return 1;
            case 14:
            case 30:
                return 3;
        }
        return 4;
    }
}
