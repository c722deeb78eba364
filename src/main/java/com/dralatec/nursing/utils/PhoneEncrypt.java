package com.dralatec.nursing.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Check value ("fk") sent with verify-code and register requests; the server recomputes it from
 * the phone number and refuses a mismatch.
 */
public class PhoneEncrypt {

    /**
     * Lower-case hex MD5 of the phone number's UTF-8 bytes. A null phone throws.
     */
    public static String encode(String phone) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(phone.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
