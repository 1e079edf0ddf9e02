/*
 * Converts bytes to hex text and back: encoding passes each byte to out as two lowercase digits,
 * high nibble first, and returns twice the length; decoding skips white space, pairs the remaining
 * digits into bytes and returns how many it produced.
 */
package com.googlecode.gwt.crypto.bouncycastle.f.a;

/**
 * Hex encoder: two lowercase digits a byte; decoding takes either case and skips white space.
 */
public class c implements a
{
    private static final char[] a = "0123456789abcdef".toCharArray();

    public int a(byte[] data, int off, int length, com.googlecode.gwt.crypto.gwtx.io.b out)
    {
        for (int i = off; i < off + length; i++)
        {
            // The mask undoes sign extension: byte 0xA5 (-91) >> 4 is -6, and -6 & 0x0f is 10, so
            // 'a' is sent first, then '5'.
            out.a(a[(data[i] >> 4) & 0x0f]);
            out.a(a[data[i] & 0x0f]);
        }

        return length * 2;
    }

    public int b(byte[] data, int off, int length, com.googlecode.gwt.crypto.gwtx.io.b out)
    {
        int outLen = 0;
        int high = -1;

        for (int i = off; i < off + length; i++)
        {
            if (Character.isWhitespace((char) data[i]))
                continue;

            int digit = Character.digit((char) data[i], 16);
            // A high of -1 means no first digit is waiting; a lone trailing digit is dropped, so
            // "3F4" gives one byte, 0x3F (63).
            if (high < 0)
            {
                high = digit;
            }
            else
            {
                out.a((high << 4) | digit);
                high = -1;
                outLen++;
            }
        }

        return outLen;
    }
}
