/*
 * Request body asking for a user's metadata allocations, pairing a user id with a Security block
 * built from the current user when the request is created.
 */
package com.fendefen.formation.serviceClasses;

public class MetaDataAllocationsRequest {
    private int UserId;
    private Security SecurityDetails = new Security();

    public Security getSecurity() {
        return SecurityDetails;
    }

    public void setSecurity(Security security) {
        SecurityDetails = security;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }
}
