package com.fendefen.formation.helpers

/**
 * Encrypts the service token with the same AES scheme as the logon password.
 */
class TokenEncryption {

    /**
     * Gives the Base64 cipher text, or null for a null token. LoginEncryption throws when the
     * cipher cannot be set up.
     */
    fun encrypt(token: String?): String? {
        return token?.let { LoginEncryption().encrypt(it) }
    }
}
