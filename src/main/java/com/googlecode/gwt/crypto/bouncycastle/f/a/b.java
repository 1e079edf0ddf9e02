package com.googlecode.gwt.crypto.bouncycastle.f.a;

import com.googlecode.gwt.crypto.gwtx.io.IOException;

/**
 * utility class for converting hex data to and from arrays of bytes.
 */
public class b
{
    /**
     * A single shared instance serves every encode and decode call.
     */
    private static final a a = new c();

    /**
     * encode the input data producing a Hex encoded byte array.
     *
     * @return a byte array containing the Hex encoded data.
     */
    public static byte[] a(byte[] data, int off, int length)
    {
        com.googlecode.gwt.crypto.gwtx.io.a bOut = new com.googlecode.gwt.crypto.gwtx.io.a();

        try {
            a.a(data, off, length, bOut);
        } catch (IOException e) {
            // Rethrown unchecked so that callers need no throws clause.
            throw new RuntimeException("exception encoding Hex string: " + e);
        }

        // Only the bytes actually written are returned, as a new array.
        return bOut.a();
    }

    /**
     * decode the Hex encoded byte data into a new byte array.
     *
     * @param data the data to be decoded.
     * @return a byte array containing the decoded data.
     */
    public static byte[] a(
            byte[] data)
    {
        com.googlecode.gwt.crypto.gwtx.io.a bOut = new com.googlecode.gwt.crypto.gwtx.io.a();

        try {
            // Always decodes the whole array; a null array throws NullPointerException at
            // data.length.
            a.b(data, 0, data.length, bOut);
        } catch (IOException e) {
            throw new RuntimeException("exception decoding Hex string: " + e);
        }

        return bOut.a();
    }
}
