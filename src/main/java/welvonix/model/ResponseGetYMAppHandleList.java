/*
 * Response holding a list of AppSteps in returnValue beside the inherited returnCode.
 */
package welvonix.model;

import java.util.List;

public class ResponseGetYMAppHandleList extends BaseResponse{

	public List<AppSteps> returnValue;
	
}
