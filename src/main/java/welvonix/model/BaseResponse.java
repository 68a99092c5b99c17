/*
 * Gives each ResponseGet subclass a public returnCode, which is 0 until assigned.
 */
package welvonix.model;

public class BaseResponse {
	public int returnCode;
}
