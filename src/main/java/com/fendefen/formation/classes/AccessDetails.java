/*
 * Holds a user name and password as a plain value object with getters and setters that do no
 * checks.
 */
package com.fendefen.formation.classes;

public class AccessDetails {
    private String UserName ;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String value) {
        this.UserName = value;
    }

    private String Password ;

    public String getPassword() {
        return Password;
    }

    public void setPassword(String value) {
        this.Password = value;
    }
}
