package com.app.meta.sdk.core.util.anticheat.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * The certificate the app is signed with.
 */
public class KeyStoreUtil {

    /**
     * SHA-1 of the first signing certificate as upper-case hex pairs joined by ":", the form
     * keytool prints, e.g. "AB:01:...". "" when the signature cannot be read.
     */
    public static String getKeyStoreSHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] hash = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < hash.length; i++) {
                if (i > 0) {
                    builder.append(':');
                }
                builder.append(String.format("%02X", hash[i] & 0xff));
            }
            return builder.toString();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return "";
    }
}
