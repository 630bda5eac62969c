/*
 * Hashes text as UTF-8 with MD5 and returns the 32-character lowercase hex digest.
 */
package com.quarivik.ad.redpacket;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

class Md5Utils {

    /**
     * 32 位小写十六进制的 MD5, 出错时为 ""
     */
    static String encode32MD5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // b & 0xff turns the signed byte into 0 to 255 so that %02x prints exactly two
                // digits; -1 becomes ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
