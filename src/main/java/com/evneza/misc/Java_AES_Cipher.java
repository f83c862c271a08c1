/*
 * Decrypts AES-CBC text given as Base64 data and a Base64 IV separated by a colon, using a
 * password turned into a 16-byte key. Any exception, such as malformed Base64 or input without a
 * colon, yields null instead of propagating.
 */
package com.evneza.misc;

import android.util.Base64;

import androidx.annotation.Nullable;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Java_AES_Cipher {
    @Nullable
    public static String decompensatoryExhale(String PASSWORD, String cipher_text){
        String decrypted_text;
        try{
            // Forces the key to exactly 16 characters: shorter passwords are padded with '0', so
            // "abc" becomes "abc" followed by thirteen zeros, and longer ones are cut to their
            // first 16.
            if(PASSWORD.length()<16){
                int x=16-PASSWORD.length();
                for(int i=0;i<x;i++){
                    PASSWORD+="0";
                }
            }
            else if(PASSWORD.length()>16){
                PASSWORD=PASSWORD.substring(0,16);
            }
            // parts[0] is the ciphertext and parts[1] the IV.
            String[] parts = cipher_text.split(":");

            byte[] iv = Base64.decode(parts[1],Base64.DEFAULT);

            IvParameterSpec ivParameterSpec=new IvParameterSpec(iv);

            SecretKeySpec keySpec=new SecretKeySpec(PASSWORD.getBytes("ISO_8859_1"),"AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");

            cipher.init(Cipher.DECRYPT_MODE,keySpec,ivParameterSpec);

            byte[] decryptedBytes=cipher.doFinal(Base64.decode(parts[0],Base64.DEFAULT));

            // Bytes are decoded with the platform default charset.
            decrypted_text=new String(decryptedBytes);
        }
        catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return decrypted_text;
    }
}
