/*
 * A media view for document rows that starts with media type Photo and holds references to its
 * row's download, insert and view buttons, so other code that has the view can reach those
 * buttons.
 */
package com.fendefen.formation.controls.ui.media;

import android.content.Context;
import android.util.AttributeSet;

import com.fendefen.formation.classes.customViews.CustomButton;
import com.fendefen.formation.enums.Media;

public class DocumentView extends MyImageView {

    /**
     * All three stay null until DocumentUploadRow.initialiseRow calls the setters.
     */
    CustomButton downloadButton;
    CustomButton insertButton;
    CustomButton viewButton;

    public DocumentView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setMediaType(Media.Photo);
    }

    public CustomButton getDownloadButton() {
        return downloadButton;
    }

    public void setDownloadButton(CustomButton downloadButton) {
        this.downloadButton = downloadButton;
    }

    public CustomButton getInsertButton() {
        return insertButton;
    }

    public void setInsertButton(CustomButton insertButton) {
        this.insertButton = insertButton;
    }

    public CustomButton getViewButton() {
        return viewButton;
    }

    public void setViewButton(CustomButton viewButton) {
        this.viewButton = viewButton;
    }

}
