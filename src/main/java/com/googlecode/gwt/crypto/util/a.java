package com.googlecode.gwt.crypto.util;

/**
 * <p>
 * A utility class for converting {@code char} values to {@code byte} values and vice versa.
 * </p>
 * <p>
 * <b>Use with caution!</b> Note that the conversion from <code>char</code> to <code>byte</code>
 * is a
 * lossy conversion that keeps track of a char-byte offset in order to return the correct char code
 * to the user. Adding to an array of resulting bytes with other arbitrary bytes may result in
 * chars being returned to the user that completely differ from the original ones!
 * </p>
 */
public class a {
    /**
     * Memory to convert bytes back into chars. Do not change directly!
     */
    private static int[] a;

    /**
     * Reads an array of chars and returns a byte array. As the conversion is a lossy conversion
     * that will keep track of char lengths, future conversions back to chars via calls to {@link
     * #a(byte[])} will return the correct values if called on the returned byte array.
     *
     * @param chars the array of chars to write to the new byte array.
     * @return a byte array with the contents of all the given chars stored in the array.
     */
    public static byte[] a(char[] chars) {
        byte[] bytes = new byte[chars.length];
        // This static table is replaced on every call, so only the most recent result can be
        // turned back into the original chars.
        a = new int[chars.length];

        for (int i = 0; i < chars.length; i++) {
            bytes[i] = (byte) chars[i];
            // The offset restores the bits lost in the cast, e.g. char 0x0141 gives byte 0x41 and
            // offset 0x0100, and char 0xFF gives byte -1 and offset 256.
            a[i] = chars[i] - bytes[i];
        }

        return bytes;
    }

    /**
     * Converts a given byte array to the array of chars that were originally stored into a byte
     * array to create the given byte array. Returns the correct values only when the byte array
     * was
     * created with one of the calls to {@link #a(char[])} of this class and the contents of
     * the byte array was not changed by other means afterwards.
     *
     * @param bytes the byte array from which to read the chars. If the array is <code>null</code>,
     *              the result is an array of length 0.
     * @return char array with the contents of the byte array or an array of length 0 if <code
     *         >bytes
     *         </code> is <code>null</code>.
     */
    public static char[] a(byte[] bytes) {
        char[] newChars = null;

        if (bytes != null) {
            newChars = new char[bytes.length];

            for (int i = 0; i < bytes.length; i++) {
                if (a == null) {
                    newChars[i] = (char) bytes[i]; // corrupt data: array not original anymore
                } else if (i < a.length) {
                    // e.g. byte -1 plus offset 256 gives char 255.
                    newChars[i] = (char) (bytes[i] + a[i]);
                } else {
                    newChars[i] = (char) bytes[i]; // corrupt data: array not original anymore
                }
            }
        } else {
            // A null input gives an empty array, never null.
            newChars = new char[0];
        }

        return newChars;
    }
}
