/*
 * Provides MD5 hex digests in lower or upper case, and a pair of string transforms that share one
 * XOR key and index rule. getBase64 XORs characters and then Base64-encodes the bytes;
 * getFromBase64 decodes Base64 first and then applies the XOR.
 */
package hk.evdero.www.tools;

import android.text.TextUtils;

import hk.evdero.www.simpleRT.BASE64Decoder;
import hk.evdero.www.simpleRT.BASE64Encoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecretKeyTool {



    /**
     * Each decoded byte is XORed with the key character at index i mod the key length, and the
     * result becomes one char of the output.
     */
    public static String getFromBase64(String base64) {
        byte[] bt = null;
        if (base64 != null) {
            BASE64Decoder decoder = new BASE64Decoder();
            try {
                bt = decoder.decodeBuffer(base64);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        char[] key = "YOUR_XOR_KEY".toCharArray();

        String result = "";
        for (int i = 0; i < bt.length; i++) {
            int output = bt[i] ^ key[i % key.length];
            result += ((char) output);
        }
        return result;
    }


    /**
     * Returns "" for null or empty input; otherwise hashes p.getBytes() in the platform default
     * charset and writes each of the 16 digest bytes as two lowercase hex digits, giving 32
     * characters. If MD5 is unavailable the result is null, because encodeStr is set to "" only
     * after getInstance succeeds.
     */
    public static String getMD5(String p) {
        if (TextUtils.isEmpty(p)) {
            return "";
        }
        //加密后的字符串
        String encodeStr = null;
        try {
            //获取MessageDigest类的对象
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            //加密的操作
            byte[] digest = messageDigest.digest(p.getBytes());
            //加密后数组有可能为负数，所以做处理
            encodeStr = "";
            for (byte b : digest) {
                // Masking with 0xff maps a signed byte to 0-255, so -1 becomes 255 ("ff"). Values
                // under 16 give one hex digit and get a leading zero, so 10 becomes "0a".
                int i = b & 0xff;
                //转为16进制的字符串
                String hexStr = Integer.toHexString(i);
                if (hexStr.length() == 1) {
                    encodeStr += "0" + hexStr;
                } else {
                    encodeStr += hexStr;
                }
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return encodeStr;
    }


    /**
     * Uses the same digest and padding as getMD5, then upper-cases the 32-character result.
     */
    public static String getMD5toUpperCase(String p) {
        if (TextUtils.isEmpty(p)) {
            return "";
        }
        //加密后的字符串
        String encodeStr = null;
        try {
            //获取MessageDigest类的对象
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            //加密的操作
            byte[] digest = messageDigest.digest(p.getBytes());
            //加密后数组有可能为负数，所以做处理
            String result = "";
            for (byte b : digest) {
                int i = b & 0xff;
                //转为16进制的字符串
                String hexStr = Integer.toHexString(i);
                if (hexStr.length() == 1) {
                    result += "0" + hexStr;
                } else {
                    result += hexStr;
                }
            }

            encodeStr = result.toUpperCase();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return encodeStr;
    }


     public static String getBase64(String str) {

        char[] key = "YOUR_XOR_KEY".toCharArray();
        char[] input = str.toCharArray();
        byte[] output = new byte[input.length];

        for (int i = 0; i < input.length; i++) {
            // Each char is XORed with the key char at i mod the key length, and the byte cast
            // keeps only the low 8 bits.
            output[i] = (byte) (input[i] ^ key[i % key.length]);
        }

        BASE64Encoder encoder = new BASE64Encoder();
        return encoder.encode(output);
    }
}
