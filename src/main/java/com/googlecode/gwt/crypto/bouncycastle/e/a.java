package com.googlecode.gwt.crypto.bouncycastle.e;

import com.googlecode.gwt.crypto.bouncycastle.CipherParameters;

/**
 * holds a copy of a byte[] range given by offset and length
 */
public class a implements CipherParameters
{
    private byte[] a; 
    
    public a(
        byte[] bytes)
    {
        this(bytes, 0, bytes.length);
    }
    
    public a(
        byte[] bytes,
        int offset,
        int length)
    {
        this.a = new byte[length];
        
        com.googlecode.gwt.crypto.util.Sys.arraycopy(bytes, offset, this.a, 0, length);
    }
    

    public byte[] a()
    {
        // Returns the held array itself, not a copy, so changes made by a caller alter the stored
        // bytes.
        return a;
    }
    
}
