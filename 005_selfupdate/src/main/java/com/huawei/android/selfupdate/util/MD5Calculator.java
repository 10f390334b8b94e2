/*
 * Computes the MD5 of a string's UTF-8 bytes as lower-case hex, giving null and logging when the
 * digest or charset is unavailable.
 */
package com.huawei.android.selfupdate.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string
 */
public class MD5Calculator
{
    /**
     * @return the lower-case hex MD5 of the UTF-8 bytes of str
     */
    public static String getMD5Value(String str)
    {
        try
        {
            // str must not be null: a null str throws NullPointerException here, which neither
            // catch handles.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest)
            {
                // Masking with 0xff turns the signed byte into 0-255 so %02x always gives two
                // digits: byte -1 becomes 255, written "ff", and 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            Log.e("HwSelfUpdate", "getMD5Value NoSuchAlgorithmException", e);
        }
        catch (UnsupportedEncodingException e)
        {
            Log.e("HwSelfUpdate", "getMD5Value UnsupportedEncodingException", e);
        }
        return null;
    }
}
