/*
 * Holds a float value together with a flag telling whether it animates.
 */
package it.ixnolix.allright.utils;

public class Timer {
	public boolean animating;
	public float value;
}
