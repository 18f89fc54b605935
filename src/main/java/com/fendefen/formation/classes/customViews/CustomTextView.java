package com.fendefen.formation.classes.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * This class represents a custom text view that holds custom attributes with respect to
 * the formatting of a value on the datagrid.
 *
 */
public class CustomTextView extends AppCompatTextView {
    /**
     * These fields are only stored and returned; nothing here applies them to the displayed text.
     * They default to false, false, null and 0.0, and isDate and isTime may both be true at once.
     */
    private boolean isDate;
    private boolean isTime;
    private String format;
    /**
     * Kept apart from the shown text, so setText does not change it and setValueInFormat does not
     * change the text.
     */
    private double valueInFormat;

    /**
     * Constructs a custom text view with a given context
     *
     * @param context The activity containing this text view.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    /**
     * Constructs a custom text view with a given context and set of attributes
     *
     * @param context The activity containing this text view.
     * @param attrs The attribute set to be applied to this text view.
     */
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gets the value indicating whether this custom text view holds a value that is a time unit.
     *
     * @return The value indicating whether this custom text view holds a value that is a time unit.
     */
    public boolean isTime() {
        return isTime;
    }

    /**
     * Sets the value indicating whether this custom text view holds a value that is a time unit.
     *
     * @param time The value indicating whether this custom text view holds a value that is a time unit.
     */
    public void setIsTime(boolean time) {
        isTime = time;
    }

    /**
     * Gets the value indicating whether this custom text view holds a value that is a date unit.
     *
     * @return The value indicating whether this custom text view holds a value that is a date unit.
     */
    public boolean isDate() {
        return isDate;
    }

    /**
     * Sets the value indicating whether this custom text view holds a value that is a date unit.
     *
     * @param date The value indicating whether this custom text view holds a value that is a date unit.
     */
    public void setIsDate(boolean date) {
        isDate = date;
    }

    /**
     * Gets the value indicating the format of this text view.
     *
     * @return The value indicating the format of this text view.
     */
    public String getFormat() {
        return format;
    }

    /**
     * Sets the value indicating the format of this text view.
     *
     * @param format The value indicating the format of this text view.
     */
    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * Gets the stored value of this text view.
     *
     * @return The stored value of this text view.
     */
    public double getValueInFormat() {
        return valueInFormat;
    }

    /**
     * Sets the stored value of this text view.
     *
     * @param valueInFormat The value to store in this text view.
     */
    public void setValueInFormat(double valueInFormat) {
        this.valueInFormat = valueInFormat;
    }
}
