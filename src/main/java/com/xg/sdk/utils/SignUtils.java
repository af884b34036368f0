/*
 * Produces MD5-based hex strings: a 16-character request sign over the app key, the secret and the
 * payload, and a full 32-character digest of any string.
 */
package com.xg.sdk.utils;

import android.content.Context;

import java.security.MessageDigest;

public class SignUtils {

    public static String createGatewaySign(Context context, String params) {
        String app_key = MetaDataValueUtils.getAppKey(context);
        String app_secret = MetaDataValueUtils.getAppSecret(context);
        String keySrc = app_key + app_secret + params;
        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(keySrc.getBytes("UTF-8"));
            byte[] temp = md5.digest();
            // 转为小写十六进制
            for (int i = 0; i < temp.length; i++) {
                // Masking with 255 makes the byte unsigned, and it is then split into two nibbles;
                // for example, byte -1 gives 255, h 15 and l 15, written as "ff".
                int b = temp[i] & 255;
                int h = b >>> 4;
                int l = b & 15;
                sb.append(Character.forDigit(h, 16));
                sb.append(Character.forDigit(l, 16));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // The 32-character hex digest is cut to indices 8 through 23, dropping the first and last
        // 8 characters and leaving 16.
        return sb.toString().substring(8, 24);
    }

    /**
     * MD5签名
     *
     * @param str
     * @return
     * @throws Exception
     */
    public static String stringToMD5(String str) throws Exception {
        byte[] hash = MessageDigest.getInstance("MD5").digest(
                str.getBytes("UTF-8"));
        StringBuffer hex = new StringBuffer(hash.length * 2);
        for (byte b : hash) {
            // Bytes below 16 get a leading zero so that each byte yields two characters; for
            // example, 10 becomes "0a".
            if ((b & 255) < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 255));
        }
        return hex.toString();
    }

}
