package com.googlecode.gwt.crypto.bouncycastle;

/**
 * all parameter classes implement this.
 */
public interface c_2
{
}
