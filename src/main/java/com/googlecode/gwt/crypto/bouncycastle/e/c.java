package com.googlecode.gwt.crypto.bouncycastle.e;

import com.googlecode.gwt.crypto.bouncycastle.CipherParameters;
import com.googlecode.gwt.crypto.util.SecureRandom;

/**
 * Random parameters.
 * <p/>
 * Convenience wrapper for random and the enclosed parameters.
 */
public class c implements CipherParameters {
    private CipherParameters b;
    private SecureRandom a;

    public SecureRandom a()
    {
        // created lazily on first access
        if (a == null) {
            a = new SecureRandom();
        }
        
        // Once set, the same instance is returned on every later call.
        return a;
    }
    
    public CipherParameters b()
    {
        // The enclosed parameters that travel with the random source.
        return b;
    }
}
