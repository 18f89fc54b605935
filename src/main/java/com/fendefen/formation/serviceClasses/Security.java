/*
 * Authentication block embedded in service requests. Field initialisers fill it from a fixed
 * transaction value, a hash over the service secret and that value, and the current user's name,
 * encrypted password and session id. Each new instance therefore reflects whoever is logged in at
 * that moment.
 */
package com.fendefen.formation.serviceClasses;

import com.fendefen.formation.helpers.EncryptionClass;
import com.fendefen.formation.helpers.MyApplication;

import java.io.Serializable;

public class Security implements Serializable {

    private String Transaction = "1";
    /**
     * Field initialisers run in declaration order, so Transaction must stay above this line.
     * Calling setTransaction later does not recompute Encryption.
     */
    private String Encryption = EncryptionClass.encryptMD5("YOUR_SERVICE_SECRET" + Transaction);
    private String UserName = MyApplication.getCurrentUser().getUserName();
    private String Password = MyApplication.getCurrentUser().getEncryptedPassword();
    /**
     * Set only here and with no accessor in this class.
     */
    private String sessionID = MyApplication.getSessionID();

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getEncryption() {
        return Encryption;
    }

    public void setEncryption(String encryption) {
        Encryption = encryption;
    }

    public String getTransaction() {
        return Transaction;
    }

    public void setTransaction(String transaction) {
        Transaction = transaction;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

}
