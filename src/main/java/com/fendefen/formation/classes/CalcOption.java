package com.fendefen.formation.classes;

import java.util.ArrayList;

/**
 * rows stays null until a "rows" array is read.
 */
public class CalcOption {
    public String label1;
    public String label2;
    public String operation;
    public String resultLabel;
    public ArrayList<String> rows;
}
