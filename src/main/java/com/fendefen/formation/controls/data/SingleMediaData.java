package com.fendefen.formation.controls.data;

import com.fendefen.formation.controls.data.dataInfos.RowDataInfo;

/**
 * This holds data about a single media row.
 */
public class SingleMediaData extends RowData {

    public SingleMediaData(RowDataInfo rowDataInfo) {
        super(rowDataInfo);
    }

    @Override
    public void setValue(String fileURI) {
        // The value is a file URI; change detection and notification are those of RowData.
        super.setValue(fileURI);
    }


}
