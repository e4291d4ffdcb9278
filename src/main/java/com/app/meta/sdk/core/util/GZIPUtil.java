/*
 * Compresses text into an in-memory GZIP byte array, and expands such arrays back to raw bytes.
 * Both methods work only on byte-array streams and close the GZIP stream in finally.
 */
package com.app.meta.sdk.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP of byte data. Text is compressed as UTF-8.
 */
public class GZIPUtil {

    public static byte[] compress(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            // close() finishes the deflater and writes the GZIP trailer, so out holds a complete
            // stream only after this call.
            gzip.close();
        }
        return out.toByteArray();
    }

    /**
     * Throws when the data is not GZIP.
     */
    public static byte[] uncompress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
        try {
            byte[] buffer = new byte[4096];
            int count;
            // read returns -1 at the end of the data, which ends the loop.
            while ((count = gzip.read(buffer)) >= 0) {
                out.write(buffer, 0, count);
            }
        } finally {
            gzip.close();
        }
        return out.toByteArray();
    }
}
