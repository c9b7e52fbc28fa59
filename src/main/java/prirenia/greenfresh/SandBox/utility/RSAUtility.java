/*
 * Encrypts a string with an RSA public key given as Base64 X.509 text and returns the ciphertext
 * as Base64, or null when any step throws.
 */
package prirenia.greenfresh.SandBox.utility;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtility {
    public static String encrypt(String rawText, String publicKeyText) {
        try {
            // Base64 decode the key
            byte[] publicKeyBytes = Base64.decode(publicKeyText,Base64.DEFAULT);

            // RSA key object
            KeyFactory fact = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
            PublicKey publicKey =  fact.generatePublic(keySpec);

            // Encrypt
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 v1.5 padding limits the UTF-8 input to the key size in bytes minus 11, for
            // example 245 bytes for a 2048-bit key; longer input throws and the method returns
            // null.
            byte[] cipherText = cipher.doFinal(rawText.getBytes("UTF-8"));
            // Base64.DEFAULT puts line breaks into the encoded text.
            return Base64.encodeToString(cipherText, Base64.DEFAULT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;

    }
}
