/*
 * Encrypts and decrypts the API's messages with AES in CBC mode. Construction decodes the Base64
 * IV and key once, and each encrypt or decrypt call builds its own Cipher from them. encode turns
 * raw ciphertext into the unwrapped Base64 text used on the wire.
 */
package net.syravan.android.tools;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The API's message encoding: AES/CBC with PKCS#5 padding, dataK the Base64 of the key and dataI
 * the Base64 of the IV that the server handed out at registration; Base64 on the wire.
 */
public class Encryptor {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    /**
     * Throws while no keys have been handed out (either is null).
     */
    public Encryptor(String dataI, String dataK) throws Exception {
        if (dataI == null || dataK == null) {
            throw new IllegalStateException("No keys yet.");
        }
        // NO_WRAP means the Base64 text carries no line breaks, matching encode below.
        this.iv = new IvParameterSpec(Base64.decode(dataI, Base64.NO_WRAP));
        this.key = new SecretKeySpec(Base64.decode(dataK, Base64.NO_WRAP), "AES");
    }

    public byte[] encrypt(String plainText) throws Exception {
        // A new Cipher per call, so concurrent calls share no cipher state.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        // Returns raw bytes; pass them to encode for the Base64 form. The text is encoded as UTF-8
        // first.
        return cipher.doFinal(plainText.getBytes("UTF-8"));
    }

    /**
     * Decrypts a Base64 message; throws when it is not one of ours (a plain reply, say).
     */
    public byte[] decrypt(String encoded) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        // Input that is not valid Base64 makes Base64.decode throw IllegalArgumentException before
        // the cipher runs.
        return cipher.doFinal(Base64.decode(encoded, Base64.NO_WRAP));
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
