/*
 * Decrypts Base64 text with AES in ECB mode and PKCS5 padding, using a key built from
 * AdsPreference.secretKey. getInstance hands out one shared object, and decrypt returns null
 * instead of throwing on any failure.
 */
package com.valmeria.mr.codec;

import android.util.Base64;

import com.valmeria.mr.config.AdsPreference;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private static AesCipher instance;

    private Cipher cipher;
    private SecretKeySpec keySpec;

    public AesCipher() {
        try {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            // cipher stays null; decrypt then returns null
        }

        String keyString = AdsPreference.secretKey;

        // The key is the raw bytes of the string in the platform default charset; if their count
        // is not a valid AES key length, init in decrypt throws and decrypt returns null.
        keySpec = new SecretKeySpec(keyString.getBytes(), "AES");
    }

    public static AesCipher getInstance() {
        if (instance == null) {
            synchronized (AesCipher.class) {
                instance = new AesCipher();
            }
        }
        return instance;
    }

    public String decrypt(String input) {
        String result = null;
        try {
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            result = new String(cipher.doFinal(Base64.decode(input, Base64.DEFAULT)));
        } catch (Exception e) {
            // returns null when decryption fails
        }
        return result;
    }
}
