/*
 * Reversibly scrambles bytes. encryptToHex XORs the data with two repeating keys in turn and
 * writes the result as uppercase hex; decryptFromHex parses that hex and undoes the XORs in
 * reverse order.
 */
package com.dalsabex.park.util;

public class HexXorCipher {

    public static String encryptToHex(byte[] srcInfo) {
        return toHex(xorWithKey(xorWithKey(srcInfo, "PLACEHOLDER_KEY_1"), "PLACEHOLDER_KEY_2"));
    }

    public static byte[] decryptFromHex(String encInfo) {
        return xorWithKey(xorWithKey(fromHex(encInfo), "PLACEHOLDER_KEY_2"), "PLACEHOLDER_KEY_1");
    }

    public static byte[] xorWithKey(byte[] s, String key) {
        byte[] k = key.getBytes();
        byte[] out = new byte[s.length];
        // j cycles through the key, so with a 3-byte key the byte at index 4 uses k[1].
        for (int i = 0, j = 0; i < s.length; i++, j++) {
            if (j >= k.length)
                j = 0;
            out[i] = (byte) (s[i] ^ k[j]);
        }
        return out;
    }

    /**
     * 16进制加密
     *
     * @param source
     */
    public static String toHex(byte source[]) {
        StringBuilder strBuilder = new StringBuilder();
        String str = "0123456789ABCDEF";
        for (int i = 0; i < source.length; i++) {
            // Masking before the shift keeps a negative byte's sign bits out, so 0xFF becomes
            // "FF".
            strBuilder.append(str.charAt((source[i] & 0xf0) >> 4));
            strBuilder.append(str.charAt(source[i] & 0xf));
        }
        return strBuilder.toString();
    }

    /**
     * 16进制解密
     *
     * @param source
     */
    public static byte[] fromHex(String source) {
        // Two characters make one byte, so an odd trailing character is ignored.
        int count = source.length() / 2;
        byte[] b = new byte[count];
        String str = "0123456789ABCDEF";
        for (int i = 0; i < count; i++) {
            // Each pair is looked up in the uppercase digit table, high nibble first, so "4A"
            // gives 0x4A = 74.
            b[i] = (byte) (((byte) (str.indexOf(source.charAt(2 * i)) << 4)) | ((byte) (str.indexOf(source.charAt(2 * i + 1)))));
        }
        return b;
    }

}
