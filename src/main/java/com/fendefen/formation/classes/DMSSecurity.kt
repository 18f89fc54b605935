/*
 * Provides hex-string digest helpers over MessageDigest and a random UUID source. It also builds a
 * Security pair from two strings stored in the private "dms" preferences. getSecurity is the only
 * caller of the MD5 helper: it pairs the lowercased digest of the "enc" value with the raw "trans"
 * value.
 */
package com.fendefen.formation.classes

import android.content.Context
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID

object DMSSecurity {

    data class Security(var encryption : String, var transaction : String)

    fun generateUUID() : String { return UUID.randomUUID().toString() }
    @Throws(NoSuchAlgorithmException::class)
    fun hashSHA512(input: String) = hashString("SHA-512", input)
    @Throws(NoSuchAlgorithmException::class)
    fun hashSHA256(input: String) = hashString("SHA-256", input)
    @Throws(NoSuchAlgorithmException::class)
    fun hashSHA1(input: String) = hashString("SHA-1", input)
    private fun hashMD5(input: String) = hashString("MD5", input)


    @Throws(NoSuchAlgorithmException::class)
    private fun hashString(type: String, input: String): String {
        val HEX_CHARS = "0123456789ABCDEF"
        val bytes = MessageDigest
            .getInstance(type)
            .digest(input.toByteArray())
        // Each digest byte becomes two uppercase hex digits, high nibble first. Masking with 0x0f
        // keeps the index in 0..15 even for negative bytes; for example, byte -1 (0xFF) gives
        // "FF".
        val result = StringBuilder(bytes.size * 2)

        bytes.forEach {
            val i = it.toInt()
            result.append(HEX_CHARS[i shr 4 and 0x0f])
            result.append(HEX_CHARS[i and 0x0f])
        }

        return result.toString()
    }

    fun getSecurity(context: Context?) : Security? {
        var security: Security? = null
        var personalKey: String? = null
        var telephoneNumber: String? = null

        val settings = context?.getSharedPreferences("dms", Context.MODE_PRIVATE)
        if (settings != null) {
            personalKey = settings.getString("enc", null)
            telephoneNumber = settings.getString("trans", null)
        }

        val encryptionKey = if (personalKey != null) hashMD5(personalKey) else null
        val transactionKey =  telephoneNumber


        // Returns null unless the context, the preferences and both stored strings are all
        // present.
        if (transactionKey != null && encryptionKey != null) {
            security = Security(encryptionKey.lowercase(), transactionKey)
        }

        return security
    }
}
