/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, exchanging ciphertext as
 * Base64 text. The constructors derive a 256-bit key by PBKDF2 with HMAC-SHA1 from fixed password
 * and salt strings and build the IV from a fixed string, so every instance holds the same key and
 * IV. encrypt and decrypt share one Cipher and re-initialise it before each use, so calls on one
 * instance must not overlap across threads.
 */
package com.fendefen.formation.helpers;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class LoginEncryption {
    private final SecretKey secret;
    private final Cipher cipher;
    private final IvParameterSpec ivParameterSpec;

    public LoginEncryption() throws Exception {
        String password = "PASSWORD_PLACEHOLDER";
        String salt = "SALT_PLACEHOLDER";
        String iv = "@Kha2wa65a6sDsJi";

        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        SecretKeySpec key = null;
        char[] passwordChar = password.toCharArray(); //Turn password into char[] array
        // getBytes uses the platform default charset, so the salt bytes, and hence the key, follow
        // it.
        byte[] saltArray = salt.getBytes(); //Turn salt into byte[] array

        // Two iterations with a 256-bit output; the 32 derived bytes become the AES key.
        PBEKeySpec pbKeySpec = new PBEKeySpec(passwordChar, saltArray, 2, 256);
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        byte[] secretKey = (secretKeyFactory.generateSecret(pbKeySpec)).getEncoded();
        key = new SecretKeySpec(secretKey, "AES256"); //Turn secretKey into SecretKeySpec

        secret = new SecretKeySpec(key.getEncoded(), "AES256");

        byte[] ivbyteArray = iv.getBytes();
        // AES-CBC needs a 16-byte IV; bytes of any other length make cipher.init throw
        // InvalidAlgorithmParameterException.
        ivParameterSpec = new IvParameterSpec(ivbyteArray);

        // Initialising here makes construction fail at once if the key or IV is unusable; encrypt
        // re-initialises anyway.
        cipher.init(Cipher.ENCRYPT_MODE, secret, ivParameterSpec);
    }

    /**
     * Builds the same key, IV and cipher as the no-argument constructor, so text encrypted by
     * either kind of instance decrypts with the other.
     */
    public LoginEncryption(boolean yoo) throws Exception {
        String password = "PASSWORD_PLACEHOLDER";
        String salt = "SALT_PLACEHOLDER";
        String iv = "@Kha2wa65a6sDsJi";

        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        SecretKeySpec key = null;
        char[] passwordChar = password.toCharArray(); //Turn password into char[] array
        byte[] saltArray = salt.getBytes(); //Turn salt into byte[] array

        PBEKeySpec pbKeySpec = new PBEKeySpec(passwordChar, saltArray, 2, 256);
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        byte[] secretKey = (secretKeyFactory.generateSecret(pbKeySpec)).getEncoded();
        key = new SecretKeySpec(secretKey, "AES256"); //Turn secretKey into SecretKeySpec

        secret = new SecretKeySpec(key.getEncoded(), "AES256");

        byte[] ivbyteArray = iv.getBytes();
        ivParameterSpec = new IvParameterSpec(ivbyteArray);

        cipher.init(Cipher.ENCRYPT_MODE, secret, ivParameterSpec);
    }

    /**
     * Re-initialising restores encrypt mode after any decrypt call. With a fixed key and IV, the
     * same plaintext always gives the same Base64 output.
     */
    public String encrypt(String property) throws Exception
    {
        cipher.init(Cipher.ENCRYPT_MODE, secret, ivParameterSpec);

        //Turn UTF-8 plaintext into encrypted base64 string
        String encryptedString = Base64.encodeToString((cipher.doFinal(property.getBytes(StandardCharsets.UTF_8))), Base64.NO_WRAP);

        return encryptedString;
    }

    public String decrypt(String property) throws Exception
    {
        // Base64.DEFAULT accepts line breaks, so it also reads the NO_WRAP output of encrypt. The
        // decrypted bytes become text with the platform default charset. A wrong key or corrupted
        // input makes doFinal throw.
        cipher.init(Cipher.DECRYPT_MODE, secret, ivParameterSpec);

        //Turn encrypted base64 string into plaintext
        String decryptedString = new String(cipher.doFinal(Base64.decode(property, Base64.DEFAULT)));

        return decryptedString;
    }
}
