/*
 * Builds the encrypted point request and its text form. encrypt hashes the three static key parts
 * into an AES key and returns the IV followed by the ciphertext; encode turns such bytes into one
 * Base64 line with no line breaks. The key parts are read on every call, so they must be set
 * before encrypt runs, and a null part becomes the text null in the hash input.
 */
package com.garnedor.app.activity;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts point_add's payload: AES/CBC with a key from the three key parts; the IV leads the output.
 */
public class Encryptor {

    public byte[] encrypt(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest((MainActivity.storedKey + Earn_Activity.keySeed + Pay_Activity.storedKey).getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Only the first 16 of SHA-256's 32 bytes are used, so the key is AES-128. No IV is
        // passed, so the provider makes a random one on each call, and the same text encrypts
        // differently each time.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hash, 0, 16, "AES"));
        byte[] iv = cipher.getIV();
        byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
        // For example, a 20-byte text pads to 32 bytes; with the 16-byte IV the result is 48
        // bytes.
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return out;
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
