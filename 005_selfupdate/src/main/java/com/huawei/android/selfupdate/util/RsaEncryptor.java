package com.huawei.android.selfupdate.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of device identifiers sent to the update server
 */
public class RsaEncryptor
{
    // Public key of the update server (X.509, Base64); only the server holds its private half
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCBKl+04sVgT3dr/tqeARoDtJCpg0peiHMLpBRuidktgvHOvpO5BpYg9dzWANN3mIRp3XxfErCtYfJIz3XdR1tAGEQHE/qZ52tlrBYNKmvV5nUsPlEWhhrG1PU/EJaxXO6TQwt73A6XVu1lgbil0cd0aV+QxnYjqL0MvhIwGfChqQIDAQAB";

    /**
     * @return the Base64 RSA/ECB/PKCS1Padding cipher text of the UTF-8 bytes of str, or null for null
     */
    public static String encrypt(String str)
    {
        if (str == null)
        {
            return null;
        }
        try
        {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), Base64.NO_WRAP);
        }
        catch (Exception e)
        {
            Log.e("HwSelfUpdate", "encrypt Exception is " + e.getMessage(), e);
            return null;
        }
    }
}
