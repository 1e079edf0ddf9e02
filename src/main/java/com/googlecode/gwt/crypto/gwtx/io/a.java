package com.googlecode.gwt.crypto.gwtx.io;

/**
 * <p>
 * Allows writing to a byte array (buffer). The array is increased when more
 * bytes are written to the sink than it can hold.
 * </p>
 * <p>
 * The contents of the sink (but not the entire buffer) can be copied to a new byte array by
 * calling {@link #a()}.
 * </p>
 */
public class a extends b {
    /**
     * The number of bytes written to the sink.
     */
    protected int count;

    /**
     * The byte array containing the bytes written to the sink.
     */
    protected byte[] a = new byte[32];

    /**
     * Ensures that we have a large enough buffer for the given size.
     */
    private void b(int bytesToAdd) {
        if (count + bytesToAdd > a.length) {
            // Allocates twice the required size so growth is amortized, e.g. a full 32-byte buffer
            // plus 1 byte grows to 66.
            byte[] newbuffer = new byte[(count + bytesToAdd) * 2];
            com.googlecode.gwt.crypto.util.Sys.arraycopy(a, 0, newbuffer, 0, count);
            a = newbuffer;
        }
    }

    /**
     * Returns the contents of the sink as byte array.
     *
     * @return a byte array with the contents of the sink.
     */
    public synchronized byte[] a() {
        // A new array holding only the written bytes; later writes do not change it.
        byte[] newArray = new byte[count];
        com.googlecode.gwt.crypto.util.Sys.arraycopy(a, 0, newArray, 0, count);

        return newArray;
    }

    /*
     * Turn the bytes into chars.
     */
    @Override
    public String toString() {
        char[] buf = new char[count];

        for (int i = 0; i < count; i++) {
            // Bytes are sign-extended, so 0x80 to 0xFF become chars 0xFF80 to 0xFFFF.
            buf[i] = (char) a[i];
        }

        return new String(buf);
    }

    @Override
    public synchronized void a(int byteToWrite) {
        try {
            // When the buffer is full this store throws, and the handler grows the buffer and
            // retries. count advances only after a successful store.
            a[count] = (byte) byteToWrite;
            count++;
        } catch (IndexOutOfBoundsException e) {
            b(1);

            a[count++] = (byte) byteToWrite;
        } catch (NullPointerException e) {
            // ignored
        }
    }
}
