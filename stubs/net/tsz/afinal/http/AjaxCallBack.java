/*
 * Stand-in for afinal's AjaxCallBack (the afinal library is not served by a package registry):
 * the callbacks FinalHttp delivers on the main thread. Subclasses override what they need.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
