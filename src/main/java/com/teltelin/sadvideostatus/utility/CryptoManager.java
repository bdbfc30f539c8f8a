/*
 * Encrypts and decrypts strings with AES, turning ciphertext into upper-case hex and back. The
 * single instance is built by init with the application context and loads a key from the manifest
 * meta-data; if no key is set, getInstance falls back to CommonUtils.lastSharedPath upper-cased.
 * The key is a static field shared by all callers, and every operation first brings it to a
 * multiple of 16 characters with padKey. encrypt and decrypt catch every failure and return an
 * empty string.
 */
package com.teltelin.sadvideostatus.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoManager {
    private static CryptoManager instance;
    /**
     * Shared by every caller; setKey and getInstance write it, and each encrypt or decrypt reads
     * it.
     */
    private static String key;
    /**
     * Used only for its package name, which supplies the padding characters.
     */
    private Context context;

    private CryptoManager(Context applicationContext) {
        context = applicationContext;
        loadKeyFromMetaData(applicationContext);
    }

    /**
     * Only the first call creates the instance, so the meta-data is read once.
     */
    static void init(Context applicationContext) {
        if (instance == null) {
            instance = new CryptoManager(applicationContext);
        }
    }

    public void setKey(String key) {
        CryptoManager.key = key;
    }

    /**
     * Pads the key, encrypts the platform-charset bytes of data and returns the result as hex.
     */
    private String encryptWithKey(String key, String data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        key = padKey(key);
        byte[] cry = aesEncrypt(key.getBytes(), data.getBytes());
        return toHex(cry);
    }

    /**
     * Reverses encryptWithKey: it turns the hex into bytes, decrypts them and builds a string in
     * the platform charset.
     */
    private String decryptWithKey(String key, String hash) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        key = padKey(key);
        byte[] ds = aesDecrypt(key.getBytes(), fromHex(hash));
        return new String(ds);
    }

    /**
     * Brings the key to a multiple of 16 characters. A shorter key is filled from the start of the
     * package name, so a 10-character key gets its first 6 characters, and the package name needs
     * at least 16 − length characters. A longer key loses length % 16 characters; because each
     * deletion shifts the rest, a 20-character key loses those at positions 0, 2, 4 and 6, leaving
     * 16. Lengths of 16, 32 and so on are kept as they are.
     */
    private String padKey(String key) {
        int length = key.length();
        int padLength = length % 16;
        StringBuilder keyBuilder = new StringBuilder(key);
        int paddedLength = 16 - padLength;
        if (padLength != 0) {
            if (length < 16) {
                for (int i = 0; i < paddedLength; i++) {
                    char c = context.getPackageName().charAt(i);
                    keyBuilder.append(c);
                }
                key = keyBuilder.toString();
            } else {
                for (int i = 0; i < padLength; i++) {
                    keyBuilder.deleteCharAt(i);
                }
                key = keyBuilder.toString();
            }
        }
        return key;
    }

    /**
     * Scans the manifest meta-data for any key whose name contains "_id" and uses the part of its
     * value before the first "-" as the key; if several match, the last one iterated wins.
     */
    public void loadKeyFromMetaData(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                Object data = bundle.get(key);
                if (key.contains("_id")) {
                    String[] split = data.toString().split("-");
                    String pseudo_key = split[0];
                    setKey(pseudo_key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cipher.getInstance("AES") leaves the mode and padding to the provider default, and
     * aesDecrypt uses the same string, so both sides match.
     */
    private byte[] aesEncrypt(byte[] key, byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    private byte[] aesDecrypt(byte[] key, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    private static final String HEX = "0123456789ABCDEF";

    /**
     * Returns null until init has run. If no key has been set, the current
     * CommonUtils.lastSharedPath, upper-cased, becomes the key once, and a later change to that
     * path does not replace it.
     */
    public static CryptoManager getInstance() {
        String lastSharedPath = CommonUtils.lastSharedPath;
        if (lastSharedPath != null) {
            if (key == null) {
                key = lastSharedPath.toUpperCase();
            }
        }
        return instance;
    }

    /**
     * Writes the high nibble and then the low nibble, so 0x3C gives "3" then "C"; the 0x0f mask
     * keeps negative bytes in range, so -1 gives "FF".
     */
    private static void appendHex(StringBuffer sb, byte b) {
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    private static String toHex(byte[] bytes) {
        if (bytes == null) return "";
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (byte b : bytes)
            appendHex(sb, b);
        return sb.toString();
    }

    /**
     * Reads two hex digits per byte and drops an odd final digit, so "0A1" gives one byte, 0x0A;
     * parsing is base 16, so lower-case digits also work.
     */
    private static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * On any failure, such as a null key, the error is printed and "" is returned.
     */
    public String encrypt(String plainText) {
        String result = "";
        try {
            result = encryptWithKey(key, plainText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Callers get "" instead of an exception when the key or the input is wrong.
     */
    public String decrypt(String hex) {
        try {
            return decryptWithKey(key, hex);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
