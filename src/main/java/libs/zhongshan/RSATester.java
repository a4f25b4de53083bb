/*
 * Exercises RSA helpers from BaiduUtil and Rsa with two routines. A static initializer fills
 * shared key fields, and testEnCode uses them to encrypt a fixed sentence with a public key and
 * decrypt it with the private key. testSign instead takes keys as literals: it encrypts a
 * JSON-like string, prints the ciphertext Base64- and URL-encoded, signs the ciphertext bytes and
 * verifies that signature. Output goes to stdout and stderr.
 */
package libs.zhongshan;

import java.net.URLEncoder;
import java.util.Map;

import libs.alipay.Rsa;

/**
 * 公钥加密——私钥解密
 * 私钥加密——公钥解密
 * 
 */
public class RSATester {
		public static String c_privateKey="YOUR_RSA_PRIVATE_KEY";
		public static String c_publicKey="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApgpYJXs0olB+zC5AOK1pFD7Q50JTy2LwuDb/lfpAV8LSwbdJDhSuqaCZhQZibqUg3bf98koPTSXjSpipkrgIZaEXpQmEcOzmUaHSP1sBThWH4sfPb4ATkTkoS7LX8/9bS8n+KLqfjWRzaglbtZ42ct6WsE48hg02tMT2VkHlyeX0Zr5gM5zajYssPUMm7AnVi0LOqaRfRg7DCcn78sQSuMG4aEUU9lMYCnzfc9JqY5ZkyxVfhToQX/iAtNFKIgeIcez1kVvjI0Rh7MH75LugNJh9by5tuUJft6cuelMgtRcJ9Oqqzj8yWQ4/wp0aFAXUl3il6UlLiDEvY7EjZxhQoQIDAQAB";
		
		public static String zhongxin_privateKey="YOUR_RSA_PRIVATE_KEY";
		public static String zhongxin_publicKey="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApgpYJXs0olB+zC5AOK1pFD7Q50JTy2LwuDb/lfpAV8LSwbdJDhSuqaCZhQZibqUg3bf98koPTSXjSpipkrgIZaEXpQmEcOzmUaHSP1sBThWH4sfPb4ATkTkoS7LX8/9bS8n+KLqfjWRzaglbtZ42ct6WsE48hg02tMT2VkHlyeX0Zr5gM5zajYssPUMm7AnVi0LOqaRfRg7DCcn78sQSuMG4aEUU9lMYCnzfc9JqY5ZkyxVfhToQX/iAtNFKIgeIcez1kVvjI0Rh7MH75LugNJh9by5tuUJft6cuelMgtRcJ9Oqqzj8yWQ4/wp0aFAXUl3il6UlLiDEvY7EjZxhQoQIDAQAB";
		
		public static String zx_privateKey="YOUR_RSA_PRIVATE_KEY";
		public static String zx_publicKey="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDa6hNuNBewcp30nftpWrTwfVEY5bd3XOh+CiCWqaBlfTJam0hkgeK9IFJTybY8dhWP3IozHdrTC0OrvbEpIxtQULJn1CxiLpCSj0SZMRLj9p7ZX2srrf1XcN496mFWlR5oXci0HCkS53e0F6LzDQihIGtPQnQ8EtVdy0f9zR/HhQIDAQAB";
		
		public static String bd_publicKeyStr="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDa6hNuNBewcp30nftpWrTwfVEY5bd3XOh+CiCWqaBlfTJam0hkgeK9IFJTybY8dhWP3IozHdrTC0OrvbEpIxtQULJn1CxiLpCSj0SZMRLj9p7ZX2srrf1XcN496mFWlR5oXci0HCkS53e0F6LzDQihIGtPQnQ8EtVdy0f9zR/HhQIDAQAB";
	
		 /**
		  * Key strings shared by the static initializer, genPairKey and testEnCode; because
		  * genPairKey overwrites publicKey and privateKey, testEnCode always uses whichever pair
		  * was stored last.
		  */
		 static String publicKey;
		 static String privateKey;
		 static String bd_publicKey;
		 
		 
		 
		 static {
				// Runs once when the class loads, before main; if any BaiduUtil call throws, the
				// stack trace is printed and the fields not yet assigned stay null.
				try {
					Map<String, Object> keyMap=BaiduUtil.initKeyPair();
					publicKey=BaiduUtil.getPublicKey(keyMap);
					privateKey=BaiduUtil.getPrivateKey(keyMap);
					// bd_publicKey is filled only here and only printed afterwards.
					bd_publicKey=BaiduUtil.getBDPublicKey(keyMap);
					System.err.println(" init公钥: \n\r" + publicKey);
					System.err.println("\r\n\r\n init私钥 \n\r" + privateKey);
					System.err.println("\r\n\r\n init百度公钥\n\r" + bd_publicKey);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		 
		 /**
		  * Replaces the shared pair with a freshly generated one; bd_publicKey keeps the value set
		  * at class load.
		  */
		 public static void genPairKey() throws Exception{
			 Map<String, Object> keyMap=BaiduUtil.genKeyPair();
			 publicKey=BaiduUtil.getPublicKey(keyMap);
			 privateKey=BaiduUtil.getPrivateKey(keyMap);
			 System.err.println("公钥:" + publicKey);
			 System.out.println(publicKey);
			 System.err.println("私钥:" + privateKey);
			 System.out.println(privateKey);
		 }
		
		static void testEnCode() throws Exception{
			System.err.println("公钥加密——私钥解密\r");
			String source="这是一行没有任何意义的文字，你看完了等于没看，不是吗？";
			System.err.println("加密前文字：");
			System.out.println(source);
			// getBytes here and new String below both use the platform default charset, so the
			// Chinese text comes back intact only when both steps run under the same charset.
			byte[] data=source.getBytes();
			byte[] encodedData=BaiduUtil.encryptByPublicKey(data, publicKey);
			System.err.println("加密后文字：");
			// The ciphertext is raw bytes, so decoding it as a String prints unreadable
			// characters; testSign shows its ciphertext as Base64 instead.
			System.out.println(new String(encodedData));
			byte[] decodedData=BaiduUtil.decryptByPrivateKey(encodedData, privateKey);
			String target=new String(decodedData);
			System.err.println("解密后文字:");
			System.out.println(target);
		}
		static void testSign() throws Exception{
			System.err.println("私钥加密——公钥解密");
			String source="{\"merid\":00000012,\"custno\":26504}";
			System.err.println("原文字：\r\n" + source);
			byte[] encodedData=BaiduUtil.encryptByPublicKey(source.getBytes(),
					"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjgtpdc1AOWFZKb8u5fHDIQYK4eptO40lJVPF+u/P2A/ekfl1L3UT2Y7ZUdrOHd4DKCKTJ65JqYZS8FgKF79jP25/XUzTBDN2kmq9czxCw94JfwcNklSnH8eqLozMZDK1B7P2y51zpTdcJUml9341rJ00WXge9mEYOEZ9Wk8sW2UNZp1LzFgBPaksTrB4BDNYtULrr9H8+qaiQasrNlXQVgSlJff6XWIPqwo5cJBdWkV30tNkOBi3HYcq2uh4x55AJf/rR1t3k36nTWlf+IEKFKxfEY7/IGF0axGopQcM6jRcAECuY7dIOnSetbnFFNwoyq0F9OqHfHTCMym7gbre0QIDAQAB");
			Rsa.encrypt(source,
					"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjgtpdc1AOWFZKb8u5fHDIQYK4eptO40lJVPF+u/P2A/ekfl1L3UT2Y7ZUdrOHd4DKCKTJ65JqYZS8FgKF79jP25/XUzTBDN2kmq9czxCw94JfwcNklSnH8eqLozMZDK1B7P2y51zpTdcJUml9341rJ00WXge9mEYOEZ9Wk8sW2UNZp1LzFgBPaksTrB4BDNYtULrr9H8+qaiQasrNlXQVgSlJff6XWIPqwo5cJBdWkV30tNkOBi3HYcq2uh4x55AJf/rR1t3k36nTWlf+IEKFKxfEY7/IGF0axGopQcM6jRcAECuY7dIOnSetbnFFNwoyq0F9OqHfHTCMym7gbre0QIDAQAB");
			// Base64 turns the ciphertext into printable text; the next line URL-encodes that text
			// in UTF-8 so the Base64 characters '+', '/' and '=' become %2B, %2F and %3D and
			// survive in a query string.
			System.out.println("加密后："+"="+Base64Utils.encode(encodedData));
			System.out.println("加密后urlencode：\r\n" + URLEncoder.encode(Base64Utils.encode(encodedData),"UTF-8"));
			// The signature covers the ciphertext bytes, not the original text, so verify must be
			// given exactly the same encodedData array.
			String sign=BaiduUtil.sign(encodedData, 
					"YOUR_RSA_PRIVATE_KEY");
			System.err.println("签名:" + java.net.URLEncoder.encode(sign, "UTF-8"));
			// Verification returns true only when this public key belongs to the same pair as the
			// private key that produced sign.
			boolean status=BaiduUtil.verify(encodedData,
					"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjgtpdc1AOWFZKb8u5fHDIQYK4eptO40lJVPF+u/P2A/ekfl1L3UT2Y7ZUdrOHd4DKCKTJ65JqYZS8FgKF79jP25/XUzTBDN2kmq9czxCw94JfwcNklSnH8eqLozMZDK1B7P2y51zpTdcJUml9341rJ00WXge9mEYOEZ9Wk8sW2UNZp1LzFgBPaksTrB4BDNYtULrr9H8+qaiQasrNlXQVgSlJff6XWIPqwo5cJBdWkV30tNkOBi3HYcq2uh4x55AJf/rR1t3k36nTWlf+IEKFKxfEY7/IGF0axGopQcM6jRcAECuY7dIOnSetbnFFNwoyq0F9OqHfHTCMym7gbre0QIDAQAB",
					sign);
			System.out.println("验证结果:" + status);
		}
		
		public static void main(String[] args) throws Exception {
		
			// Only testSign runs here.
			testSign();
		}
	
}
