/*
 * Turns a phone number string into SHA-256 hex text over its UTF-8 bytes, always 64 characters
 * long.
 */
package com.norsafen.pingtune.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptoUtils {
    /**
     * @return the lower-case hex SHA-256 of the E.164 number, which the server matches its users' numbers by
     */
    public static String phoneNumberToHash(String e164) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(e164.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x treats the byte as unsigned and keeps leading zeros: byte -1 gives ff and
                // byte 5 gives 05.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
