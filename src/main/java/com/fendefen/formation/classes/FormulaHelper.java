/*
 * Pulls reference names out of text and formulas. Brace groups are cut out first and kept whole.
 * For plain text, square-bracket groups are then taken from what remains. For formulas, the
 * remainder is split on operator and parenthesis characters, and operands that do not start with a
 * digit are kept.
 */
package com.fendefen.formation.classes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FormulaHelper {

    private final List<Character> opChars = new ArrayList<>(Arrays.asList('+','/','-','^','*','(',')'));

    /**
     * True when Double.parseDouble accepts the string, for example "3.5" or "1e3"; a null argument
     * throws NullPointerException, which is not caught here.
     */
    public static boolean isNumeric(String str) {
        try {
            double d = Double.parseDouble(str);
        } catch(NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Groups do not nest: a match spans from the first start character to the first end character after it.
     * replace drops every copy, so duplicates are listed once.
     */
    private String getGroupsFromText(Character charStart, Character charEnd, String text,ArrayList<String> refs){
        while(text.contains(charStart.toString()) && text.contains(charEnd.toString())){
            int start = text.indexOf(charStart);
            // Searches from start, so a closing character before the opening one is ignored; if no
            // closing character follows, the loop stops and that group stays in the text.
            int end = text.indexOf(charEnd, start);
            if (end < 0) {
                break;
            }
            String match = text.substring(start, end + 1);
            refs.add(match);
            text = text.replace(match, "");
        }
        return text;
    }

    public ArrayList<String> getRefsFromText(String text){
        ArrayList<String> refs = new ArrayList<>();
        String remainingText = getGroupsFromText('{','}',text, refs);
        // Brackets are searched only in the text left after brace groups are removed, so brackets
        // inside a brace group are never listed on their own.
        getGroupsFromText('[',']',remainingText, refs);
        return refs;
    }

    public  ArrayList<String> getRefsFromFormula(String formula) {
        ArrayList<String> refs = new ArrayList<>();

        String remaining = getGroupsFromText('{','}',formula, refs);
        // Split on operators and keep operands that do not start with a digit
        for (int i = 0; i < remaining.length(); i++) {
            if (opChars.contains(remaining.charAt(i))) {
                if (i != 0) {
                    if (!Character.isDigit(remaining.substring(0, i).charAt(0))) {
                        refs.add(remaining.substring(0, i));
                    }
                }
                // Drops the operand and its operator, then i = -1 lets the loop increment restart
                // at index 0 of the shorter text; an operator at index 0 gives an empty operand
                // that is not added. Example: for "a+2*b", "a" is added, "2" is skipped as it
                // starts with a digit, and "b" is left over.
                remaining = remaining.substring(i + 1);
                i = -1;
            }
        }
        // Handles the last operand, which has no operator after it; in the example above this adds
        // "b".
        if ((remaining.length() > 0) && !isNumeric(remaining)) {
            refs.add(remaining);
        }
        return refs;
    }
}
