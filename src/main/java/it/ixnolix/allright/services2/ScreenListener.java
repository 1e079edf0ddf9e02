/*
 * Three no-argument callbacks for show, hide and dispose; Analytics.showDialog takes one.
 */
package it.ixnolix.allright.services2;

public interface ScreenListener
{
	void onShow();
	void onHide();
	void onDispose();
}
