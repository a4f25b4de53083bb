/*
 * Generates RSA key pairs kept in a map under two fixed names, turns the keys into Base64 text
 * through Base64Utils and rebuilds them from that text on each call. Encryption and verification
 * take public-key text; decryption and signing take private-key text. Every call parses its key
 * again and creates a fresh Cipher or Signature, so no state is shared between calls.
 */
package libs.zhongshan;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * RSA helpers for the broker requests: key pairs, public-key encryption, private-key decryption,
 * SHA1withRSA signatures. Keys travel as Base64 text (X.509 public, PKCS#8 private).
 */
public class BaiduUtil {

    /**
     * These are the map names under which genKeyPair stores the key objects; the getters cast the
     * values back to Key.
     */
    private static final String PUBLIC_KEY = "RSAPublicKey";
    private static final String PRIVATE_KEY = "RSAPrivateKey";

    /** A new 1024-bit key pair. */
    public static Map<String, Object> genKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        Map<String, Object> keyMap = new HashMap<String, Object>();
        keyMap.put(PUBLIC_KEY, pair.getPublic());
        keyMap.put(PRIVATE_KEY, pair.getPrivate());
        return keyMap;
    }

    /** The key pair the client signs and decrypts with. */
    public static Map<String, Object> initKeyPair() throws Exception {
        // Each call generates a new pair and nothing is cached, so two calls give different keys.
        return genKeyPair();
    }

    public static String getPublicKey(Map<String, Object> keyMap) {
        // A public RSA key encodes as X.509 SubjectPublicKeyInfo, which is the form publicKey()
        // parses back.
        return Base64Utils.encode(((Key) keyMap.get(PUBLIC_KEY)).getEncoded());
    }

    /** The public key as it is sent to the broker. */
    public static String getBDPublicKey(Map<String, Object> keyMap) {
        return getPublicKey(keyMap);
    }

    public static String getPrivateKey(Map<String, Object> keyMap) {
        // A private RSA key encodes as PKCS#8, which is the form privateKey() parses back.
        return Base64Utils.encode(((Key) keyMap.get(PRIVATE_KEY)).getEncoded());
    }

    private static PublicKey publicKey(String key) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Utils.decode(key)));
    }

    private static PrivateKey privateKey(String key) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64Utils.decode(key)));
    }

    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        // doFinal handles a single RSA block: with a 1024-bit key and PKCS#1 padding, at most 128
        // - 11 = 117 bytes of data fit, and longer input throws instead of being split.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey(publicKey));
        return cipher.doFinal(data);
    }

    public static byte[] decryptByPrivateKey(byte[] data, String privateKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey(privateKey));
        // The data must be one whole cipher block, 128 bytes for a 1024-bit key; a wrong key or
        // bad padding throws.
        return cipher.doFinal(data);
    }

    public static String sign(byte[] data, String privateKey) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(privateKey(privateKey));
        signature.update(data);
        // The signature is returned as Base64 text, which verify decodes before checking.
        return Base64Utils.encode(signature.sign());
    }

    public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(publicKey(publicKey));
        signature.update(data);
        // A signature that does not match gives false; key or signature text that cannot be
        // decoded throws.
        return signature.verify(Base64Utils.decode(sign));
    }
}
