/* Stand-in for Firebase Instance ID (the Play services host side): one random token per installation, kept in a
 * file in java.io.tmpdir (the app's cache folder on a device). */
package com.google.firebase.iid;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token != null) return token;
        File file = new File(System.getProperty("java.io.tmpdir"), "firebase-iid-token");
        try {
            if (file.exists()) return token = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException ignored) {
        }
        byte[] bytes = new byte[24];
        new SecureRandom().nextBytes(bytes);
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) b.append(String.format("%02x", x));
        token = b.toString();
        try {
            Files.write(file.toPath(), token.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
        return token;
    }
}
