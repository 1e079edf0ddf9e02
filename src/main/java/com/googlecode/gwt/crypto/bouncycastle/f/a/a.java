package com.googlecode.gwt.crypto.bouncycastle.f.a;

import com.googlecode.gwt.crypto.gwtx.io.IOException;

/**
 * generic interface for encoding and decoding utilities.
 */
public interface a
{
    /**
     * encode the input data producing a final encoded byte array in the output sink.
     * @return the number of bytes produced.
     */
    public int a(byte[]		data, int off, int length, com.googlecode.gwt.crypto.gwtx.io.b out) throws IOException;
    /**
     * decode the encoded byte data writing it to the given output sink.
     * @return the number of bytes produced.
     */
    public int b(byte[] data, int off, int length, com.googlecode.gwt.crypto.gwtx.io.b out) throws IOException;
}
