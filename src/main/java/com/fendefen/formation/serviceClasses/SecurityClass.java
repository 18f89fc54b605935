/*
 * Authentication block with a fixed transaction string and an Encryption value taken from
 * EncryptionClass.encryptTransactionId. The user name and password stay null until set.
 */
package com.fendefen.formation.serviceClasses;

import com.fendefen.formation.helpers.EncryptionClass;

public class SecurityClass {

    private String Transaction = "2014213152218129";
    /**
     * Computed once at construction without reading the Transaction field, so setTransaction does
     * not change it.
     */
    private String Encryption = EncryptionClass.encryptTransactionId();
    private String UserName;
    private String Password;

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

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
