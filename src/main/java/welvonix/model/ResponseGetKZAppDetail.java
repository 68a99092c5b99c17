/*
 * Response holding one AppDetail in returnValue beside the inherited returnCode.
 */
package welvonix.model;

public class ResponseGetKZAppDetail extends BaseResponse{

	public AppDetail returnValue;
	
}
