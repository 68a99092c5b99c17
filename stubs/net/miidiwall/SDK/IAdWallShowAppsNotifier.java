/*
 * Stand-in for the miidi offer-wall SDK's show/dismiss listener (see AdWall).
 */
package net.miidiwall.SDK;

public interface IAdWallShowAppsNotifier {

	void onDismissApps();

	void onShowApps();
}
