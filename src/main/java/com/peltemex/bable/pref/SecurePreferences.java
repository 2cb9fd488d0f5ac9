/*
 * Reads hash the name with hashKey, look it up and decrypt it with crypt. Editor encrypts each
 * value with a fresh IV and writes it under the hashed name. Every value is stored as text, so
 * getInt and getBoolean parse the decrypted string. The key depends on ANDROID_ID and the package
 * name, so values written under another id or package do not decrypt to their stored text.
 */
package com.peltemex.bable.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences whose stored keys and values are encrypted. Keys are stored as their SHA-256
 * hash, values with AES under a key made from the device id and the package name.
 */
public class SecurePreferences {

    private static final String FILE_NAME = "secure_prefs";

    private final SharedPreferences mPrefs;
    private final SecretKeySpec mKey;

    public SecurePreferences(Context context) {
        mPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The first 16 bytes of SHA-256(package name + device id) form an AES-128 key.
        mKey = new SecretKeySpec(Arrays.copyOf(sha256(context.getPackageName() + deviceId), 16), "AES");
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = get(key);
        // Any text other than "true", ignoring case, reads as false.
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public int getInt(String key, int defValue) {
        String value = get(key);
        // Throws NumberFormatException if the stored text is not an int, for example one written
        // with putString.
        return value == null ? defValue : Integer.parseInt(value);
    }

    public String getString(String key, String defValue) {
        String value = get(key);
        return value == null ? defValue : value;
    }

    public Editor edit() {
        return new Editor();
    }

    public class Editor {
        /**
         * Changes collect in one platform editor; commit writes them synchronously and returns
         * whether that succeeded.
         */
        private final SharedPreferences.Editor mEditor = mPrefs.edit();

        public Editor putBoolean(String key, boolean value) {
            return putString(key, String.valueOf(value));
        }

        public Editor putInt(String key, int value) {
            return putString(key, String.valueOf(value));
        }

        public Editor putString(String key, String value) {
            // The same name always hashes to the same stored key, so a put overwrites; the stored
            // value differs on every write because of the random IV.
            mEditor.putString(hashKey(key), crypt(Cipher.ENCRYPT_MODE, value));
            return this;
        }

        public boolean commit() {
            return mEditor.commit();
        }
    }

    private String get(String key) {
        String stored = mPrefs.getString(hashKey(key), null);
        return stored == null ? null : crypt(Cipher.DECRYPT_MODE, stored);
    }

    private static String hashKey(String key) {
        // NO_WRAP keeps the stored key on one line, without line breaks.
        return Base64.encodeToString(sha256(key), Base64.NO_WRAP);
    }

    private static byte[] sha256(String text) {
        try {
            // Failure is wrapped unchecked, so callers need no try.
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Encrypts to Base64 of IV + cipher text, or decrypts that back to the plain value. */
    private String crypt(int mode, String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            if (mode == Cipher.ENCRYPT_MODE) {
                // A new random 16-byte IV for each write.
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                cipher.init(mode, mKey, new IvParameterSpec(iv));
                byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
                // Stored layout is the IV followed by the cipher text. For example, a 5-byte value
                // pads to 16 bytes, giving 32 bytes, or 44 Base64 characters.
                byte[] out = Arrays.copyOf(iv, iv.length + data.length);
                System.arraycopy(data, 0, out, iv.length, data.length);
                return Base64.encodeToString(out, Base64.NO_WRAP);
            }
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            // Takes the first 16 bytes as the IV and decrypts the rest.
            cipher.init(mode, mKey, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as a wrong key or bad Base64, surfaces unchecked.
            throw new IllegalStateException(e);
        }
    }
}
