/*
 * Binds task steps into list rows. setItems swaps in the whole list and refreshes, getView
 * inflates or reuses a row and fills four text fields, and getPositionOfStep maps a step number
 * back to its row. The shown step label comes from the row position, not from getStepsNo, so the
 * list order decides what each row calls its step.
 */
package cn.com.veltavia.flow.job;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.veltavia.flow.R;

import java.util.ArrayList;
import java.util.List;

import welvonix.model.AppSteps;
import welvonix.model.Constant;

/**
 * Task steps: number, name, points and state. getView with a row's own view rebinds it, so a
 * changed step status shows at once.
 */
public class StepsListAdapter extends BaseAdapter {
	private Context context;
	private List<AppSteps> items = new ArrayList<AppSteps>();

	public StepsListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the given list object itself rather than a copy, so later changes to it show after the
	 * next notifyDataSetChanged.
	 */
	public void setItems(List<AppSteps> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public AppSteps getItem(int position) {
		return items.get(position);
	}

	/** The position of the step numbered stepsNo, or -1 when no row has that number. */
	public int getPositionOfStep(int stepsNo) {
		// Linear scan from the top; when two steps share a number, the first row wins.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getStepsNo() == stepsNo) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_steps, null);
		}
		// The label uses position + 1, so row 0 reads as step 1 whatever number the step carries.
		AppSteps steps = getItem(position);
		((TextView) convertView.findViewById(R.id.item_steps_no)).setText("第" + (position + 1) + "步");
		((TextView) convertView.findViewById(R.id.item_steps_name)).setText(steps.getStepsName());
		((TextView) convertView.findViewById(R.id.item_steps_points)).setText("+" + steps.getPoints()
				+ (steps.getPointsUnit() == null ? "" : steps.getPointsUnit()));
		// Status is compared with Integer.equals, so a null status falls through to the
		// not-finished text. A finished step shows its op date, or the finished label when the
		// date is null.
		String state;
		if (Integer.valueOf(Constant.StepsStatus.FINISHED).equals(steps.getStatus())) {
			state = steps.getOpDate() == null ? "已完成" : steps.getOpDate();
		} else if (Integer.valueOf(Constant.StepsStatus.CAN_HANDLE).equals(steps.getStatus())) {
			state = "待完成";
		} else {
			state = "未完成";
		}
		((TextView) convertView.findViewById(R.id.item_steps_date)).setText(state);
		return convertView;
	}
}
