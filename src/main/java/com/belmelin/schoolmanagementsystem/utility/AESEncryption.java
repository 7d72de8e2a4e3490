/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key made from the UTF-8 bytes of a
 * passphrase. The passphrase must encode to 16, 24 or 32 bytes, or cipher init fails. encrypt lets
 * the cipher pick a fresh IV and returns Base64 of that IV followed by the ciphertext. decrypt
 * expects exactly that layout. Both methods catch every exception and return an empty string on
 * failure.
 */
package com.belmelin.schoolmanagementsystem.utility;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryption {

    private static final String ALGORITMO = "AES/CBC/PKCS5PADDING";
    private static final String CODIFICACION = "UTF-8";

    public static String encrypt(String textoEncriptar, String key){
        String base64EncryptedString = "";
        try {
            SecretKey secretKey = new SecretKeySpec(key.getBytes(CODIFICACION), "AES");
            Cipher cipher = Cipher.getInstance(ALGORITMO);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] bytes = cipher.doFinal(textoEncriptar.getBytes(CODIFICACION));
            // The IV that init generated is read back here so it can travel with the ciphertext,
            // because decrypt cannot rebuild the CBC state without it.
            byte[] iv = cipher.getIV();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            outputStream.write(iv);
            outputStream.write(bytes);
            byte[] encryptedBytes = outputStream.toByteArray();
            base64EncryptedString = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64EncryptedString;
    }

    public static String decrypt(String textoAencriptado, String key) {
        String base64EncryptedString = "";
        try{
            byte[] decoded = Base64.decode(textoAencriptado, Base64.DEFAULT);
            SecretKey secretKey = new SecretKeySpec(key.getBytes(CODIFICACION),"AES");
            Cipher cipher = Cipher.getInstance(ALGORITMO);
            // The AES block size is 16 bytes, so the IV takes bytes 0 to 15; a 48-byte decoded
            // input gives a 16-byte IV and a 32-byte body.
            byte[] iv = Arrays.copyOfRange(decoded,0,16);
            byte[] body = Arrays.copyOfRange(decoded,16,decoded.length);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] bytes = cipher.doFinal(body);
            base64EncryptedString = new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64EncryptedString;
    }

}
