/*
 * Callback with one no-argument hook, passed to Analytics.requestAction.
 */
package it.ixnolix.allright.services2;

public interface ActionListener
{
	void onAction();
}
