/*
 * Computes the MD5 digest of a string's bytes and returns it as lowercase hexadecimal text.
 */
package com.dorravik.foundation.coreui.crypto;

import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * <pre>
 *     desc   : MD5工具类
 * </pre>
 */
public class Md5Util {

    /**
     * Null or empty input is returned unchanged, and any failure while digesting is printed and
     * yields null. A 16-byte digest gives 32 hex characters.
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return string;
        }
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] btInput = string.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // The shift with >>> 4 and the mask with 0xf pick the high nibble even for
                // negative bytes. For example, byte 0xAB gives 'A' and then 'B', which toLowerCase
                // turns into "ab".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
