package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api (not served by any registry): a service a
 * GoogleApiClient is built with.
 */
public final class Api
{
}
