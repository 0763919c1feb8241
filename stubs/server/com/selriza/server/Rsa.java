// Part of the backend replacement (stubs/server): opening the app's encrypted uploads.
package com.selriza.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * The app encrypts its study-time and exam uploads with its private key (RSA/ECB/PKCS1Padding,
 * 117-byte chunks, Base64); the server opens them with the public key, 128 bytes a block.
 */
final class Rsa {
    private Rsa() {
    }

    /** Base64 text -> plain text. Throws on a wrong key or damaged data. */
    static String decrypt(String base64, String publicKeyBase64) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKeyBase64)));
        byte[] data = Base64.getMimeDecoder().decode(base64);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += 128) {
            out.write(cipher.doFinal(data, i, Math.min(128, data.length - i)));
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** a=1&b=2 -> map, split on "&" then the first "=", nothing URL-decoded (as the app sends it). */
    static Map<String, String> fields(String plain) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String piece : plain.split("&")) {
            if (piece.isEmpty()) {
                continue;
            }
            int eq = piece.indexOf('=');
            m.put(eq < 0 ? piece : piece.substring(0, eq), eq < 0 ? "" : piece.substring(eq + 1));
        }
        return m;
    }
}
