/*
 * Empty marker type passed to PlatformListener.onPurchase; it declares no members.
 */
package it.ixnolix.allright.services2;

public interface PurchaseItem
{
}
