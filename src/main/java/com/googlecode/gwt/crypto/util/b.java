package com.googlecode.gwt.crypto.util;

/**
 * System helpers.
 */
public class b
{
    /**
     * Copies length bytes of src from srcPos into dest at destPos.
     */
    public static void a(byte[] src, int srcPos, byte[] dest, int destPos, int length)
    {
        System.arraycopy(src, srcPos, dest, destPos, length);
    }
}
