package com.fendefen.formation.classes;

import java.util.ArrayList;

/**
 * One language's texts for a row. Only the fields that the row type fills are set; the rest stay
 * null.
 */
public class LanguageData {
    public String label;
    public String tooltip;
    public String defaultValue;
    public ArrayList<String> childItems;
    public ArrayList<String> gridRows;
    public ArrayList<GridItem> gridColumns;
    public ArrayList<LookupOption> lookupOptions;
    public CalcOption calcOption;
}
