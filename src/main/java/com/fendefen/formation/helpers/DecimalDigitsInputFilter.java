package com.fendefen.formation.helpers;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Refuses an edit that would leave more than the given number of digits after the decimal point.
 * With 0 the point itself is refused. The text before the point is not checked here.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final Pattern pattern;

    public DecimalDigitsInputFilter(int decimalDigits) {
        if (decimalDigits > 0) {
            pattern = Pattern.compile("[^.]*(\\.[0-9]{0," + decimalDigits + "})?");
        } else {
            pattern = Pattern.compile("[^.]*");
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The whole text as it would be after the edit is checked, not just the inserted part.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());

        if (pattern.matcher(result).matches()) {
            // Returning null accepts the change unaltered.
            return null;
        }

        return "";
    }
}
