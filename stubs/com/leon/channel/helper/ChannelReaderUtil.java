/*
 * Stand-in for VasDolly's channel reader: reads the channel that a packer wrote into the installed
 * APK's zip comment (channel bytes, a two-byte little-endian length, then the magic "ltlovezh").
 * Returns null where the package holds none, as under Robolectric.
 */
package com.leon.channel.helper;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class ChannelReaderUtil {
    private static final String MAGIC = "ltlovezh";

    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null || !new File(apk).isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            int tail = MAGIC.length() + 2;
            if (file.length() < tail) {
                return null;
            }
            byte[] end = new byte[tail];
            file.seek(file.length() - tail);
            file.readFully(end);
            if (!MAGIC.equals(new String(end, 2, MAGIC.length(), StandardCharsets.UTF_8))) {
                return null;
            }
            int length = (end[0] & 0xff) | (end[1] & 0xff) << 8;
            byte[] channel = new byte[length];
            file.seek(file.length() - tail - length);
            file.readFully(channel);
            return new String(channel, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
