/*
 * Encrypts and decrypts request parameters with AES in CBC mode, deriving both key and IV from a
 * time value, and computes the MD5 used in the log header. Both directions call getCipher with the
 * given time, so a text encrypted with one time decrypts only with that same time. Errors of any
 * kind are swallowed and reported as an empty string.
 */
package com.renrimex.mjadsdk.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okio.ByteString;

/**
 * 请求参数加解密: AES/CBC/PKCS5Padding, 密钥为 MD5("" + time) 的16字节, 向量为 MD5(密钥十六进制串)
 * 的16字节, 结果Base64. 服务端使用同一规则.
 */
public class EncryptUtil {
    private static EncryptUtil mInstance;

    public static EncryptUtil getInstance() {
        if (mInstance == null) {
            mInstance = new EncryptUtil();
        }
        return mInstance;
    }

    public String encryptAES2Base64(String plain, long time) {
        try {
            byte[] out = getCipher(Cipher.ENCRYPT_MODE, time).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return ByteString.of(out).base64();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 解密失败时返回 ""
     */
    public String decryptAES2Base64(String cipher, long time) {
        try {
            // trim drops surrounding whitespace such as a trailing newline; invalid Base64 makes
            // decodeBase64 return null, which then throws and yields "".
            ByteString bytes = ByteString.decodeBase64(cipher.trim());
            byte[] out = getCipher(Cipher.DECRYPT_MODE, time).doFinal(bytes.toByteArray());
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 请求头 log 的校验值: MD5(s)
     */
    public String md5(String s) {
        return MMUtils.getMD5(s);
    }

    private Cipher getCipher(int mode, long time) throws Exception {
        // The 32-character hex MD5 decodes to 16 bytes, so the key is AES-128.
        String key = MMUtils.getMD5("" + time);
        byte[] keyBytes = ByteString.decodeHex(key).toByteArray();
        byte[] iv = ByteString.decodeHex(MMUtils.getMD5(key)).toByteArray();
        // A new Cipher is built on each call, so calls from different threads share no cipher
        // state.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
