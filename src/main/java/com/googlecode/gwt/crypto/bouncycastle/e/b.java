package com.googlecode.gwt.crypto.bouncycastle.e;

import com.googlecode.gwt.crypto.bouncycastle.c_2;

/**
 * Parameters wrapper
 */
public class b implements c_2 {
    private c_2 b;
    private byte[] a;

    public byte[] a()
    {
        // Returns the held array itself, so callers share it.
        return a;
    }
    
    public c_2 b()
    {
        return b;
    }
}
