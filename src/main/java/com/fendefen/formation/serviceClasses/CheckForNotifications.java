/*
 * Carries a user id together with a SecurityClass created for each instance, so the request starts
 * with that class's default transaction and encryption values.
 */
package com.fendefen.formation.serviceClasses;

public class CheckForNotifications {

    private int UserId;
    private SecurityClass Security = new SecurityClass();

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public SecurityClass getSecurity() {
        return Security;
    }

    public void setSecurity(SecurityClass security) {
        Security = security;
    }
}
