/*
 * Wraps another set of cipher parameters together with a byte array, and returns each through its
 * own getter.
 */
package com.googlecode.gwt.crypto.bouncycastle.e;

import com.googlecode.gwt.crypto.bouncycastle.CipherParameters;

/**
 * Parameters wrapper
 */
public class b implements CipherParameters {
    private CipherParameters b;
    private byte[] a;

    public byte[] a()
    {
        return a;
    }
    
    public CipherParameters b()
    {
        return b;
    }
}
