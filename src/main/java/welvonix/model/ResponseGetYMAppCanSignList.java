/*
 * Same shape as ResponseGetKZAppList: a returnCode plus a list of App in returnValue.
 */
package welvonix.model;

import java.util.List;

public class ResponseGetYMAppCanSignList extends BaseResponse{

	public List<App> returnValue;
	
}
