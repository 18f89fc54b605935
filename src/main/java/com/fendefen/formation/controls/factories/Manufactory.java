/*
 * Returns a row factory for a choice string compared without regard to case: "rowData" gives
 * RowDataFactory, "rowUI" gives RowConstructorFactory, and any other string gives
 * RowDataInfoFactory.
 */
package com.fendefen.formation.controls.factories;

public class Manufactory {
    public static AbstractFactory getFactory(String choice) {
        if (choice.equalsIgnoreCase("rowData")) {
            return new RowDataFactory();
        } else if (choice.equalsIgnoreCase("rowUI")) {
            return new RowConstructorFactory();
        }
        else{
            return new RowDataInfoFactory();
        }
    }
}
