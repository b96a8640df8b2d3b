// Stand-in for the voice/video cloud SDK's digest helper (com.yuntongxun.ecsdk.core): MD5 in lower-case hex.
package com.yuntongxun.ecsdk.core.g;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class j {
    public static String a(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
