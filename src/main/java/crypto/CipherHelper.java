package crypto;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of the pay session key for the pay server: the server's public key is given as
 * its modulus in hex (public exponent 65537). initKey seeds the random source of the padding.
 */
public final class CipherHelper {
    private static final BigInteger PUBLIC_EXPONENT = BigInteger.valueOf(65537);
    private static SecureRandom random = new SecureRandom();

    private CipherHelper() {
    }

    /** A fresh random seed for initKey. */
    public static byte[] generateKey() {
        byte[] seed = new byte[32];
        new SecureRandom().nextBytes(seed);
        return seed;
    }

    public static synchronized void initKey(byte[] seed) {
        random = new SecureRandom(seed);
    }

    /** data encrypted with RSA/PKCS#1 under the public key whose modulus is modulusHex. */
    public static synchronized byte[] encrypt(byte[] data, String modulusHex) throws GeneralSecurityException {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new RSAPublicKeySpec(new BigInteger(modulusHex, 16), PUBLIC_EXPONENT));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, random);
        return cipher.doFinal(data);
    }

    /** Lower-case hex of the bytes. */
    public static String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
