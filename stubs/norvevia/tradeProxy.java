// Stand-in for the native trade-traffic codec norvevia.tradeProxy (libXCT220121204.so): passes bytes through unchanged.
package norvevia;

public class tradeProxy {

	public void initResource() {
	}

	public void releaseResource() {
	}

	public byte[] encodeData(byte[] data, int length) {
		return copy(data, length);
	}

	public byte[] Deciphering(byte[] data, int length) {
		return copy(data, length);
	}

	public void setPublicKey(byte[] key, int length, boolean flag) {
	}

	public void setImsgfalg(int flag) {
	}

	private static byte[] copy(byte[] data, int length) {
		byte[] out = new byte[length];
		System.arraycopy(data, 0, out, 0, length);
		return out;
	}
}
