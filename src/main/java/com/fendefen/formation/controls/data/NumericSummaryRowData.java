/*
 * Computes a numeric summary by evaluating an arithmetic formula with exp4j over values pushed
 * from the rows it observes, converting currency amounts into its own currency first. The
 * constructor turns every formula reference into a variable key seeded with 0.0 and rewrites the
 * formula with the same key scheme so the names match. Each UpdateInfo received through update is
 * stored as lastUpdateInfo and turned by updateValues into one entry of values. runFormula then
 * evaluates, rounds and writes the result to sumValue and value. Through setValue it re-notifies
 * this row's own observers, so one summary can feed another.
 */
package com.fendefen.formation.controls.data;

import android.widget.Toast;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.CurrencyExchange;
import com.fendefen.formation.classes.ExchangeItem;
import com.fendefen.formation.classes.UpdateInfo;
import com.fendefen.formation.controls.data.dataInfos.RowDataInfo;
import com.fendefen.formation.enums.SummaryType;
import com.fendefen.formation.helpers.MyApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

/**
 * This class is used for summary row fields which contain numeric values. The rows summarised in the column can be numeric or currency.
 */
public class NumericSummaryRowData extends SummaryRowData {


    /**
     * Holds the message of the last ArithmeticException from evaluation and is reset to empty
     * after each successful run.
     */
    private String error = "";
    /**
     * getSaveValue treats both empty and "null" as no currency, while updateValues skips
     * conversion only when this is "null".
     */
    public String currencyCode = "";
    /**
     * Holds the current number for each formula variable key and is handed straight to exp4j as
     * its variable map.
     */
    HashMap<String, Double> values = new HashMap<>();
    /**
     * For each variable, true when its row was excluded in its latest update and sits next to * or
     * / in the formula.
     */
    HashMap<String, Boolean> hidden = new HashMap<>();
    HashMap<String, String> labels = new HashMap<>();
    /**
     * Stays null until the first update arrives, which keeps setCurrencyCode from recomputing
     * during construction.
     */
    private UpdateInfo lastUpdateInfo;

    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Changing the currency reconverts only the row from the latest update and then re-runs the
     * formula; the other variables keep the amounts converted under the old currency.
     */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        if (lastUpdateInfo != null) {
            updateValues();
            runFormula();
        }
    }

    public NumericSummaryRowData(RowDataInfo rowDataInfo) {
        super(rowDataInfo);
        // Runs while lastUpdateInfo is still null, so only the field is set here.
        setCurrencyCode(rowDataInfo.getCurrencyCode());
        // Each reference becomes a safe key; a reference repeated in the formula is added to
        // variables once, but its value and hidden entries are simply reset again.
        for (String ref : formulaHelper.getRefsFromFormula(formula)) {
            if (!variables.contains(getSafeKey(ref))) {
                variables.add(getSafeKey(ref));
            }
            // Seeding every variable with 0.0 makes values.size() equal variables.size() from the
            // start, so update can evaluate before every row has reported.
            values.put(getSafeKey(ref), 0.0);
            hidden.put(getSafeKey(ref), false);
        }
        // The formula gets the same replacements so its variable names equal the keys; for example
        // {3}+[a] becomes _3+xa.
        formula = getSafeKey(formula);

    }

    /**
     * Writes the currency as value:code, the form that setValue splits apart again; for example
     * 12.5 with EUR is saved as 12.5:EUR.
     */
    public String getSaveValue() {
        if (!currencyCode.equals("") && !currencyCode.equals("null")) {
            return value + ":" + currencyCode;
        } else {
            return value;
        }

    }

    @Override
    public void setValue(String value) {
        // A saved value:code string restores the currency directly rather than through
        // setCurrencyCode, so nothing is recomputed here.
        if (value.contains(":")) {
            this.currencyCode = value.split(":")[1];
            value = value.split(":")[0];
        }
        // Runs before value is replaced because the fill-state rules compare the new text with the
        // old one.
        setValidByValue(value);
        this.value = value;
        checkDependencies();
        // Unlike RowData.setValue there is no equality check, so every formula run notifies
        // observers even when the result is unchanged.
        updateObservers();

    }

    /**
     * Differs from the base message only in carrying the currency code, which lets an observing
     * numeric summary convert this result.
     */
    @Override
    public void updateObservers() {
        //include if hidden, current is hidden etc all passed in.
        UpdateInfo info = new UpdateInfo(value, rowTag, SummaryType.NORMAL, includeIfHidden, currentVisibility, currencyCode, rowlabel);

        setChanged();
        notifyObservers(info);
    }

    /**
     * The source row's tag is mapped to its formula reference. An excluded row contributes 0.0,
     * and an included one is parsed and converted when currencies apply.
     */
    private void updateValues() {
        String varField = rowTagToRefMap.get(lastUpdateInfo.getTag());
        labels.put(varField, lastUpdateInfo.getLabel());
        double value = 0.0;
        boolean show = false;
        // An excluded row keeps 0.0 and only records whether it sits beside * or /.
        if (!lastUpdateInfo.isInclude()) {
            show = shouldAlert(varField);
        } else {
            try {
                // There is no conversion when this row's currency is "null" or the source sends
                // none, and an empty value counts as 0.
                if (currencyCode.equals("null") || lastUpdateInfo.getCurrencyCode().equals("")) {
                    value = lastUpdateInfo.getValue().equals("") ? Double.parseDouble("0.0") : Double.parseDouble(lastUpdateInfo.getValue());
                } else {
                    // A source currency of "null" is taken to be this row's own currency, which
                    // gives a rate ratio of 1.
                    String newCurrencyCode = lastUpdateInfo.getCurrencyCode().equals("null") ? currencyCode : lastUpdateInfo.getCurrencyCode();
                    ExchangeItem exchangeItemFrom = CurrencyExchange.getExchangeByCode(newCurrencyCode);
                    if (exchangeItemFrom != null) {
                        String s = exchangeItemFrom.getExchangeRate();
                        double currencyRateFrom = Double.parseDouble(s);
                        ExchangeItem exchangeItemTo = CurrencyExchange.getExchangeByCode(currencyCode);
                        // An unknown target currency makes the ratio 1, while an unknown source
                        // currency leaves the value at 0.0.
                        double currencyRateTo = exchangeItemTo != null ? Double.parseDouble(exchangeItemTo.getExchangeRate()) : currencyRateFrom;
                        // For example, source rate 2.0, target rate 1.0 and value 10 give 10 *
                        // (1.0 / 2.0) = 5.0.
                        value = Double.parseDouble(lastUpdateInfo.getValue()) * (currencyRateTo / currencyRateFrom);
                    }
                }
            } catch (Exception ed) {
                // Any parse failure leaves the value at 0.0 and only prints the stack trace.
                ed.printStackTrace();
            }
        }

        if (variables.contains(varField))
            hidden.put(varField, show);


        // The tag itself is the key when it is a variable name, otherwise its mapped reference is;
        // a key that is neither is ignored, so values never gains keys outside variables.
        String key = varField;
        if (variables.contains(lastUpdateInfo.getTag()))
            key = lastUpdateInfo.getTag();
        if (key != null && variables.contains(key))
            values.put(key, value);


    }

    /**
     * True if the character before or after the variable's position in the formula is a * or / operator.
     */
    private boolean shouldAlert(String varField) {
        boolean show;
        // Only the first occurrence of the variable in the formula is examined.
        int index = formula.indexOf(varField);
        show = true;
        if (index != 0) {
            char ch = formula.charAt(index - 1);
            if (String.valueOf(ch).equals("*") || String.valueOf(ch).equals("/")) {
                return true;
            }
        }

        // This bound check keeps charAt inside the formula when the variable ends the string.
        if (index + varField.length() < formula.length()) {
            char ch2 = formula.charAt(index + varField.length());
            if (String.valueOf(ch2).equals("*") || String.valueOf(ch2).equals("/")) {
                return true;
            }
        }
        show = false;
        return show;
    }

    @Override
    public void update(Observable o, Object arg) {
        //a row this numeric row is dependant on has updated
        if (arg instanceof UpdateInfo) {
            // Must be stored first because updateValues reads only lastUpdateInfo.
            lastUpdateInfo = ((UpdateInfo) arg);
            updateValues();
            // Waits until every variable has a value; after the constructor's seeding this holds
            // unless setValues or setVariables replaced the collections.
            if (values.size() == variables.size()) {
                runFormula();
            }
        }
    }

    /**
     * Runs the formula that this row contains
     */
    @Override
    public void runFormula() {
        // The names must be declared before build so exp4j can parse the safe keys in formula, and
        // their numbers come from values.
        boolean fail = false;
        Expression expression = new ExpressionBuilder(formula)
                .variables(new HashSet<String>(variables))
                .build().setVariables((Map) values);

        BigDecimal result = BigDecimal.valueOf(0.0);


        // biggestScale ends as the largest count of decimal digits among the inputs, and the
        // result is rounded to it. For example, 2.05 and 3.0 give digit strings 05 (length 2) and
        // 0, so the result keeps two places.
        int biggestScale = -1;
        for (Double value : values.values()) {
            //Need to use biggest scale here
            if (value != 0 || biggestScale >= 0) {
                String[] doubleVals = String.valueOf(value).split("\\.");

                // A string without a dot gets a fraction of 0 so that doubleVals[1] can always be
                // read.
                if (!(doubleVals.length > 1)) {
                    String str1 = doubleVals[0];
                    String str2 = "0";
                    doubleVals = new String[]{str1, str2};
                }

                long scale = 0;
                try {
                    // The fraction is parsed only to tell zero from non-zero; its length, not this
                    // number, becomes the digit count.
                    scale = new BigDecimal(doubleVals[1]).longValue();
                } catch (Exception e) {
                    // On a parse failure a toast shows the fraction text and scale stays 0.
                    Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.error_number_parse, doubleVals[1]), Toast.LENGTH_SHORT).show();
                }
                // A zero fraction counts as 1 digit once an earlier value set a positive scale;
                // otherwise it sets biggestScale to 0, as when 3.0 is seen first.
                if (scale != 0 || biggestScale > 0) {
                    // number of decimal digits, keeping leading zeros such as in 0.05
                    int scaleNew = scale != 0 ? doubleVals[1].length() : String.valueOf(scale).length();
                    if (biggestScale < scaleNew) {
                        biggestScale = scaleNew;
                    }
                } else {
                    biggestScale = 0;
                }
            } else {
                // A zero seen while biggestScale is still -1 also sets it to 0, so any non-empty
                // map ends with a scale of at least 0.
                biggestScale = 0;
            }
        }
        try {
            // exp4j raises ArithmeticException for cases such as division by zero, and that
            // message becomes the error.
            result = BigDecimal.valueOf(round(expression.evaluate(), biggestScale));
        } catch (ArithmeticException ae) {
            ae.printStackTrace();
            fail = true;
            setError(ae.getMessage());
        }
        if (!fail) {
            setError("");
            try {
                double intOrDec = Double.parseDouble(result.toPlainString());
                // A whole-number result is stored without decimals, so 4.0 becomes 4.
                if (intOrDec == (int) intOrDec) {
                    sumValue.set(String.valueOf((int) intOrDec));
                    setValue(String.valueOf((int) intOrDec));
                } else {
                    sumValue.set(result.toPlainString());
                    // sumValue shows the plain string, while setValue receives toString(), which
                    // can use exponent notation for very large results.
                    setValue(result.toString());
                }
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        } else {
            // On failure both the display and the value become a single space.
            sumValue.set(" ");
            setValue(" ");
        }


    }

    /**
     * Requires a non-negative digit count. new BigDecimal(double) takes the exact binary value,
     * which is then rounded HALF_UP; 7.125 to 2 places gives 7.13.
     */
    private double round(double value, int rounding) {
        if (rounding < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(rounding, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public HashMap<String, Boolean> getHidden() {
        return hidden;
    }

    public HashMap<String, String> getLabels() {
        return labels;
    }

    /**
     * Returns the live map that exp4j evaluates, not a copy.
     */
    public Map<String, Double> getValues() {
        return values;
    }

    public void setValues(HashMap<String, Double> values) {
        this.values = values;
    }

    @Override
    public ArrayList<String> getVariables() {
        return variables;
    }

    @Override
    public void setVariables(ArrayList<String> elements) {
        this.variables = elements;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
