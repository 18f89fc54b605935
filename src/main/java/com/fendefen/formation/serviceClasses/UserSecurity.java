/*
 * Minimal authentication block holding only a transaction value and an Encryption hash, with no
 * user credentials.
 */
package com.fendefen.formation.serviceClasses;

import com.fendefen.formation.helpers.EncryptionClass;

public class UserSecurity {

    private String Transaction = "1";
    /**
     * Hashes a constant string rather than reading Transaction, so setTransaction has no effect on
     * this value.
     */
    private String Encryption = EncryptionClass.encryptMD5("YOUR_SERVICE_SECRET1");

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
}
