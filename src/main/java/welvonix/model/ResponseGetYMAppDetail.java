/*
 * Same shape as ResponseGetKZAppDetail: a returnCode plus one AppDetail in returnValue.
 */
package welvonix.model;

public class ResponseGetYMAppDetail extends BaseResponse{

	public AppDetail returnValue;
	
}
