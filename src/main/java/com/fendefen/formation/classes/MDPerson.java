/*
 * Serializable person record filled by returnPerson from form-set meta values. Each value is
 * routed by the description of its metadata entry into first name, last name, employee number,
 * email or telephone. Unmatched or null descriptions are ignored, later duplicates overwrite
 * earlier ones, and the result is always marked active.
 */
package com.fendefen.formation.classes;

import android.content.Context;

import com.fendefen.formation.helpers.DatabaseHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class MDPerson implements Serializable {
    private String FirstName;
    private String LastName;
    private String EmployeeNo;
    private String Email;
    private String Telephone;
    private Boolean Active;

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstname) {
        FirstName = firstname;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getEmployeeNo() {
        return EmployeeNo;
    }

    public void setEmployeeNo(String employeeNo) {
        EmployeeNo = employeeNo;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public Boolean getActive() {
        return Active;
    }

    public void setActive(Boolean active) {
        Active = active;
    }

    /**
     * Each value gets its own DatabaseHelper, which is closed in finally; values whose open call
     * returns false are skipped. An empty list returns a person with every text field null.
     */
    public static MDPerson returnPerson(ArrayList<FormSetMetaValue> metaValues, Context context) {
        MDPerson person = new MDPerson();
        for (FormSetMetaValue metaValue : metaValues) {
            DatabaseHelper db = new DatabaseHelper(context);
            if (db.open()) {
                try {
                String description = db.getMetaDataById(metaValue.getMetaDataId()).getDescription();
                // Guards the switch, which would throw on a null string; returnCompany gets the
                // same effect by mapping null to an empty string.
                if (description != null) {
                    switch (description) {
                        case "First Name":
                            person.setFirstName(metaValue.getValue());
                            break;
                        case "Last Name":
                            person.setLastName(metaValue.getValue());
                            break;
                        // The label here is "Employee Number", matched exactly and
                        // case-sensitively.
                        case "Employee Number":
                            person.setEmployeeNo(metaValue.getValue());
                            break;
                        case "Email":
                            person.setEmail(metaValue.getValue());
                            break;
                        case "Telephone":
                            person.setTelephone(metaValue.getValue());
                            break;
                    }
                }
                } finally {
                    db.close();
                }
            }
        }
        person.setActive(true);
        return person;
    }
}
