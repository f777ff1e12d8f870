/*
 * Reads an InputStream fully into a byte array, and tests byte arrays for null or zero length.
 */
package com.tencent.bs.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteUtils {
    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        int read = 0;
        byte[] buffer = new byte[2048];
        // Loops until read returns -1; the stream is not closed here, so the caller keeps
        // ownership of it.
        while ((read = in.read(buffer)) != -1) {
            byteOut.write(buffer, 0, read);
        }
        byteOut.flush();
        return byteOut.toByteArray();
    }

    public static boolean isEmpty(byte[] data) {
        return data == null || data.length == 0;
    }
}
