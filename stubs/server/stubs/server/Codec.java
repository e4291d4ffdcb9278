package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The wire format the SDK's interceptors speak: bodies are gzip-compressed, then
 * AES/CBC/PKCS5Padding-encrypted with key = UTF-8 bytes of a "*_id" value and IV = UTF-8 bytes of
 * the matching "*_value" value of the config asset (metasdk_service.txt, the Base64 of a JSON
 * object). One Codec holds one key pair.
 */
final class Codec {

    final String key;
    final String iv;

    Codec(String key, String iv) {
        this.key = key;
        this.iv = iv;
    }

    /** The pair named prefix_id / prefix_value in the config asset. */
    static Codec of(JsonObject config, String prefix) {
        return new Codec(config.get(prefix + "_id").getAsString(), config.get(prefix + "_value").getAsString());
    }

    /**
     * Reads the app's config asset: the system property "stub.config.asset" if set, else
     * src/main/assets/metasdk_service.txt found from the working directory upwards.
     */
    static JsonObject loadConfigAsset() throws IOException {
        String path = System.getProperty("stub.config.asset");
        File file = path != null ? new File(path) : null;
        for (File dir = new File("").getAbsoluteFile(); file == null && dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, "src/main/assets/metasdk_service.txt");
            if (candidate.isFile()) {
                file = candidate;
            }
        }
        if (file == null || !file.isFile()) {
            throw new IOException("config asset metasdk_service.txt not found");
        }
        String base64 = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        String json = new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /** Request body as the interceptor sent it: AES, then gunzip. */
    byte[] decode(byte[] data) throws Exception {
        return gunzip(cipher(Cipher.DECRYPT_MODE, data));
    }

    /** Response body as the interceptor expects it when x-ssp-ce is "aesgzip". */
    byte[] encode(String text) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, gzip(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The Base64 of AES(text) without gzip, as RichOX's GET query parameter "params" carries. */
    String decryptBase64(String base64) throws Exception {
        byte[] data = Base64.getMimeDecoder().decode(base64.replace(' ', '+'));
        return new String(cipher(Cipher.DECRYPT_MODE, data), StandardCharsets.UTF_8);
    }

    byte[] cipher(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(data);
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            gzip.write(data);
        } finally {
            gzip.close();
        }
        return out.toByteArray();
    }

    static byte[] gunzip(byte[] data) throws IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) >= 0) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** A JSON data file on the class path (the stubs/server resource root). */
    static JsonElement resource(String name) throws IOException {
        InputStream in = Codec.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new IOException("data file " + name + " not on the class path");
        }
        return JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8));
    }
}
