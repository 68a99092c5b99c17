/*
 * A tab fragment that inflates fragment_task and registers a FragmentStack named "task" each time
 * its view is created.
 */
package cn.com.veltavia.flow;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TaskFragment extends Fragment {
	Context mContext;
	public static final String fragmentStackName = "task";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mContext = getActivity();
		// MainTabActivity.onCreate must have created the list first, and every new view adds one
		// more entry.
		MainTabActivity.fragmentStack.add(new FragmentStack(getFragmentManager(),fragmentStackName));	
		
		return inflater.inflate(R.layout.fragment_task, null);
	}
}
