/*
 * Streams a file through a MessageDigest in 8 KB blocks and renders the 16-byte result as hex.
 * Failures are logged and swallowed.
 */
package com.soltador.dupx.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a file's bytes as 32 lower-case hex digits.
 */
public class MD5Creator {

    /**
     * Returns null when the file cannot be read.
     */
    public static String calculateMD5(File file) {
        InputStream is = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            is = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // Only the count just read goes into the digest, so a short last block adds no stale
            // buffer bytes.
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking brings the byte into 0..255 and %02x pads it to two digits: -1 gives
                // "ff" and 10 gives "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed whether digesting succeeded or not. A failure to close is only
            // logged, and the result stands.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
