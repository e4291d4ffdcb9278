package com.app.meta.sdk.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Reads a stream to its end. The stream is closed afterwards, also when reading fails.
 */
public class InputStreamUtil {

    public static String readString(InputStream inputStream, Charset charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = inputStream.read(buffer)) >= 0) {
                out.write(buffer, 0, count);
            }
        } finally {
            inputStream.close();
        }
        return new String(out.toByteArray(), charset);
    }
}
