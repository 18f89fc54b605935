package com.fendefen.formation.controls.data;

import com.fendefen.formation.controls.data.dataInfos.RowDataInfo;

public class DateRowData extends RowData {

    public DateRowData(RowDataInfo rowDataInfo) {
        super(rowDataInfo);
        // A metadata link goes through setValue. A non-empty default is assigned directly, without
        // any setValue side effects.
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
     * 7 becomes "07" and 12 stays "12".
     */
    private String formatForString(int value) {
        // if value is single digit, add preceding 0
        // ignore for larger numbers, as they will not require it
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
