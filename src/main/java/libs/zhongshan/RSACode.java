/*
 * Holds string constants for a payment integration: the sending merchant's private key, the public
 * key from the merchant certificate, the server certificate public key and the merchant id. The
 * public keys are stored as single strings, split across concatenated literals only for line
 * length. Every member is public static final, so callers read them directly, and the class
 * defines no methods or logic of its own.
 */
package libs.zhongshan;

/**
 * The values are compile-time constants, so changing one requires rebuilding every class that
 * reads it.
 */
public class RSACode {
    //发送方(商户)私钥
    public static final String privateKey = "YOUR_PRIVATE_KEY";


    //发送方(商户)证书公钥
    public static final String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsSr9OlYXivkb0Bi3nRqm" +
            "H0W637g95MBhjmCLWuhK5FTtn2TNZ2f5CW8uEspib2PAilUccrbKN5h8i1e9mRfE" +
            "r5EvF51c24+aSJnQot/rfTxKloIeDSjnKheXWyBt5Fl244bj7D3Xk/IcAqBc2K3+" +
            "YeBYak5agQQpmlRktBez8bq9p/HjLfN2hKwkIFlNj5fP7qbPs6rpm/UQkw+trkfa" +
            "8s15UC9tAVE9bgH37kxvOqRTHBN9tcGBpMDzUVyRR9asNwuRJ0Rq8oFJOGg4yUvE" +
            "/Mu8MpuM0ChTzpMe4I0sYWRzamzKidP8hJe+DBtuWepBPMVLQjpfgjJ2HP2X1AAc" +
            "WwIDAQAB";

    //服务器证书公钥
    public static final String zhongshan_publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjgtpdc1AOWFZKb8u5fHD" +
            "IQYK4eptO40lJVPF+u/P2A/ekfl1L3UT2Y7ZUdrOHd4DKCKTJ65JqYZS8FgKF79j" +
            "P25/XUzTBDN2kmq9czxCw94JfwcNklSnH8eqLozMZDK1B7P2y51zpTdcJUml9341" +
            "rJ00WXge9mEYOEZ9Wk8sW2UNZp1LzFgBPaksTrB4BDNYtULrr9H8+qaiQasrNlXQ" +
            "VgSlJff6XWIPqwo5cJBdWkV30tNkOBi3HYcq2uh4x55AJf/rR1t3k36nTWlf+IEK" +
            "FKxfEY7/IGF0axGopQcM6jRcAECuY7dIOnSetbnFFNwoyq0F9OqHfHTCMym7gbre" +
            "0QIDAQAB";

    //商户id
    public final static String merid = "YOUR_MERCHANT_ID";
}
