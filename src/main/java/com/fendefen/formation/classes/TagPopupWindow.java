/*
 * A focusable PopupWindow showing the given view at a fixed size and carrying the ImageTag it was
 * opened for.
 */
package com.fendefen.formation.classes;

import android.view.View;
import android.widget.PopupWindow;

public class TagPopupWindow extends PopupWindow {
    public ImageTag imageTag;

    public TagPopupWindow(View fileView, int width, int height, ImageTag imageTagData) {
        super(fileView, width, height, true);
        imageTag = imageTagData;
    }
}
