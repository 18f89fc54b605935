package com.fendefen.formation.classes.customViews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.themes.AppTheme;
import com.fendefen.formation.classes.themes.Theme;

/**
 * Represents a custom button that is tinted with the current theme colour.
 */
public class CustomButton extends AppCompatButton {

    /**
     * Constructs a CustomButton.
     *
     * @param context The activity that this button will be used in.
     */
    public CustomButton(Context context) {
        this(context, null);
    }

    /**
     * Constructs a CustomButton tinted with the current theme colour.
     *
     * @param context The activity that this button will be used in.
     * @param attrs The list of attributes for this button.
     */
    public CustomButton(Context context, AttributeSet attrs) {
        // This constructor applies the tint; the one-argument constructor delegates here to get
        // the same tinted background.
        super(context, attrs);

        Integer colour;
        Theme theme = AppTheme.getInstance().getCurrentTheme();

        // Without a current theme, the formationBlue resource colour is used.
        if (theme == null) {
            colour = ContextCompat.getColor(context, R.color.formationBlue);
        } else {
            colour = theme.getMainColour();
        }

        // MULTIPLY blends the colour into the existing background drawable instead of replacing
        // it.
        getBackground().setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
    }
}
