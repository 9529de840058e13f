// Stand-in for the JW Player Android SDK's internals (not served here): how the licence key is
// encoded and encrypted for the web player. No licence is handled here: both give null.
package crypto;

public class CipherUtils {
    public static byte[] encode(String text, byte[] key) {
        return null;
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        return null;
    }
}
