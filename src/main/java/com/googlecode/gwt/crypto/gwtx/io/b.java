package com.googlecode.gwt.crypto.gwtx.io;

/**
 * <p>
 * An object to which bytes can be written.
 * </p>
 */
public abstract class b {
    /**
     * Equivalent of <code>OutputStream.write(int)</code>.
     *
     * @param byteToWrite
     *            the byte to be written to the sink.
     */
    public abstract void a(int byteToWrite);
}
