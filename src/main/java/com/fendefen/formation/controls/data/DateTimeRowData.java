package com.fendefen.formation.controls.data;

import com.fendefen.formation.controls.data.dataInfos.RowDataInfo;

public class DateTimeRowData extends RowData {

    public DateTimeRowData(RowDataInfo rowDataInfo) {
        super(rowDataInfo);
        // A metadata link goes through setValue. A non-empty default is assigned directly, so none
        // of setValue's side effects run.
        if(!rowDataInfo.getMetaDataLink().equals("")){
            setValue(rowDataInfo.getMetaDataLink());
        }
        else{
            if(!rowDataInfo.getDefaultValue().equals("")){
                this.value = rowDataInfo.getDefaultValue();
            }
        }
    }

    /**
     * 5 becomes "05" and 30 stays "30".
     */
    private String formatForString(int value) {
        // if value is single digit, add preceding 0
        // ignore for larger numbers, as they will not require it
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
