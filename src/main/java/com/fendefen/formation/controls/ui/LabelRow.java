/*
 * Gives a label row its background colour when initialiseRow runs, based on the row constructor's
 * settings. The warning flag is checked first and gives the red warning colour. Next comes a
 * custom colour written as "R,G,B", then the current theme's colour unless the row ignores the
 * theme, and last the fallback colour.
 */
package com.fendefen.formation.controls.ui;

import android.graphics.Color;

import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.themes.AppTheme;
import com.fendefen.formation.classes.themes.Theme;
import com.fendefen.formation.controls.ui.uiConstructors.LabelRowConstructor;
import com.fendefen.formation.databinding.LabelRowBinding;
import com.fendefen.formation.helpers.MyApplication;

public class LabelRow extends CustomTableRow {

    private final LabelRowBinding mBinding;
    /**
     * The shared AppTheme instance is read on each initialiseRow call, so a rebound row picks up
     * the theme that is current at that moment.
     */
    private final AppTheme appTheme = AppTheme.getInstance();

    public LabelRow(ViewDataBinding binding) {
        super(binding);
        mBinding = (LabelRowBinding) binding;
    }

    @Override
    public LabelRowBinding getMBinding() {
        return mBinding;
    }

    @Override
    public void initialiseRow() {
        if (((LabelRowConstructor) rowConstructor).getWarning()) {
            //Set the warning colour
            mBinding.labelView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.holo_red_light));
        } else if (((LabelRowConstructor) rowConstructor).getCustomColour()) {
            //Set the custom colour
            String customColourValue = ((LabelRowConstructor) rowConstructor).getCustomColourValue();
            // The value is split on commas and each part is parsed as an int, so "255,128,0" gives
            // R=255, G=128, B=0; a value with fewer than three parts or a part that is not an
            // integer throws here.
            int customColourR = Integer.parseInt(customColourValue.split(",")[0]);
            int customColourG = Integer.parseInt(customColourValue.split(",")[1]);
            int customColourB = Integer.parseInt(customColourValue.split(",")[2]);
            // Alpha is fixed at 255, so a custom colour always paints fully opaque.
            mBinding.labelView.setBackgroundColor(Color.argb(255, customColourR, customColourG, customColourB));
        } else {
            //Set the theme colour
            Theme currentTheme = appTheme.getCurrentTheme();
            // A missing theme and the ignore-theme flag both fall through to the fallback colour.
            if (currentTheme != null && !((LabelRowConstructor) rowConstructor).getIgnoreTheme()) {
                int color;
                // When isSentinel is true the theme's toolbar colour is used in place of its main
                // colour.
                if (MyApplication.isSentinel()) {
                    color = currentTheme.getToolbarColour();
                } else {
                    color = currentTheme.getMainColour();
                }
                mBinding.labelView.setBackgroundColor(color);
            } else {
                //Set the default colour
                mBinding.labelView.setBackgroundColor(ContextCompat.getColor(context, R.color.formationBlue));
            }
        }
    }
}
