/*
 * Authentication block for theme requests. The constructor fills it with its own transaction id, a
 * hash over the service secret and that id, and the current user's company id, user name and
 * encrypted password. Setters can then override any field.
 */
package com.fendefen.formation.serviceClasses;

import com.fendefen.formation.helpers.EncryptionClass;
import com.fendefen.formation.helpers.MyApplication;

public class ThemeSecurity {

    private String Username;
    private String Password;
    private String TransactionID;
    private String Encryption;
    private int CompanyID;


    public ThemeSecurity() {
        String transactionID = "2015178241813";
        // The hash is taken only here, so a later setTransactionID leaves Encryption matching the
        // original id.
        String encryption = EncryptionClass.encryptMD5("YOUR_SERVICE_SECRET" + transactionID);
        this.TransactionID = transactionID;
        this.Encryption = encryption;
        // Reads MyApplication.getCurrentUser three times, so a user must be set before a
        // ThemeSecurity is built.
        this.CompanyID = MyApplication.getCurrentUser().getCompanyID();
        this.Username = MyApplication.getCurrentUser().getUserName();
        this.Password = MyApplication.getCurrentUser().getEncryptedPassword();
    }

    public int getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(int companyID) {
        CompanyID = companyID;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getTransactionID() {
        return TransactionID;
    }

    public void setTransactionID(String transactionID) {
        TransactionID = transactionID;
    }

    public String getUsername() {

        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getEncryption() {
        return Encryption;
    }

    public void setEncryption(String encryption) {
        Encryption = encryption;
    }
}
