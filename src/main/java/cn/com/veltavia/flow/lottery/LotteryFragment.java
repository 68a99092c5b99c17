/*
 * Builds a lottery ticket screen. A red-ball panel and a blue-ball panel report picks through
 * listeners into a selection panel, and a second panel shows the latest draw, fetched on every
 * resume. On resume the panels' current picks are copied into the selection and then the draw is
 * queried. Tapping commit asks the selection for ticket data and posts it through bet, which
 * ignores repeat posts while one is pending. The title bar's detail button adds a rules page over
 * this one and registers it with the tab stack named by the stackName argument; the back button
 * pops the back stack.
 */
package cn.com.veltavia.flow.lottery;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.veltavia.flow.MainTabActivity;
import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.detailinfo.DetailInfoFragment;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.QueryBonusCode;
import cn.com.veltavia.http.lottery.HttpLotteryBet;
import cn.com.veltavia.http.lottery.HttpQueryBonusCode;
import cn.com.veltavia.utils.AppUtils;
import cn.com.veltavia.utils.StringUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryFragment extends Fragment {

	/**
	 * Bundle key under which newInstance stores the stack name that onCreateView reads back.
	 */
	private static final String KEY_STACK_NAME = "stack_name";
	
	/**
	 * Name passed to MainTabActivity.getFragmentByName when the detail page is opened; set in
	 * onCreateView from the arguments.
	 */
	private String stackName;

	private FragmentManager mfManager;
	
	private LotteryBlueBall mBlueBall;
	private LotteryRedBall mRedBall;
	/**
	 * Shows the latest draw and is filled only by queryBonusCode.
	 */
	private LotteryChoiceBall mLastResult;
	/**
	 * Holds the ticket being built: the red and blue listeners write into it, and commit reads
	 * generateTicketData from it.
	 */
	private LotteryChoiceBall mSelectResult;
	
	// 防止重复投注
	private boolean isBetting = false;
	private Button mCommit;
	Button mDetail;

	// titlebar
	ImageView leftImageView;
	ImageView rightImageView;
	TextView titleTextView;

	private Context mContext;
	
	/**
	 * The context argument is not used. Only stackname is kept, and it goes in the arguments so it
	 * is still there when the fragment is re-created.
	 */
	public static LotteryFragment newInstance(Context context, String stackname) {
		LotteryFragment mFrag = new LotteryFragment();
		Bundle args = new Bundle();
		args.putString(KEY_STACK_NAME, stackname);
		mFrag.setArguments(args);

		return mFrag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the HTTP requests and the tips shown in their async callbacks.
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		stackName = getArguments().getString(KEY_STACK_NAME);
		return inflater.inflate(R.layout.fragment_lottery, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Used later to pop this page and to open the detail page.
		mfManager = getFragmentManager();

		mLastResult = (LotteryChoiceBall) view.findViewById(R.id.last_result);
		mSelectResult = (LotteryChoiceBall)view.findViewById(R.id.select_result);
		mRedBall = (LotteryRedBall) view.findViewById(R.id.choice_red);
		mBlueBall = (LotteryBlueBall) view.findViewById(R.id.choice_blue);
		
		// Picks made after this point reach mSelectResult. The red panel's first random pick
		// happened during its inflation, before any listener existed, which is why onResume copies
		// it over.
		mRedBall.setOnBallClickListener(new RedChoiceListener());
		mBlueBall.setOnBallClickListener(new BlueChoiceListener());
		mSelectResult.setOnBallClickListener(new ResultListener());
		
		mCommit = (Button) view.findViewById(R.id.commint);

		/** init titlebar **/
		leftImageView = (ImageView) view.findViewById(R.id.title_left_btn);
		rightImageView = (ImageView) view.findViewById(R.id.title_right_btn);
		titleTextView = (TextView) view.findViewById(R.id.title_text_view);
		mDetail = (Button)view.findViewById(R.id.title_detail_btn);
		mDetail.setVisibility(View.VISIBLE);

		leftImageView.setImageResource(R.drawable.back);
		rightImageView.setVisibility(View.INVISIBLE);
		titleTextView.setText(R.string.fragment_lottery_head);

		MyClickListener mMyClickListener = new MyClickListener();
		mCommit.setOnClickListener(mMyClickListener);
		mDetail.setOnClickListener(mMyClickListener);
		leftImageView.setOnClickListener(mMyClickListener);
	}

	/**
	 * Posts one ticket. isBetting is cleared in both callbacks, so further taps are ignored only
	 * while a request is pending. After a reply the page pops if it is still shown (once it was left
	 * or its state saved, popping would pop another page or throw), but on onFailure it stays and
	 * shows no tip.
	 */
	private void bet(String data) {
		if (!isBetting) {
			// The flag is checked again while holding a lock on the HttpLotteryBet class before it
			// is set.
			synchronized (HttpLotteryBet.class) {
				if (isBetting) {
					return;
				}
			}

			isBetting = true;

			HttpLotteryBet lotteryBet = new HttpLotteryBet(mContext, data);

			lotteryBet.doPost(lotteryBet.getPostParams(),
					new HttpBase.OnFinishListener() {

						@Override
						public void onSucess(String result) {
							isBetting = false;
							try {
								JSONObject job = new JSONObject(result);
								// A reply without "msg" throws JSONException here, and the catch
								// turns that into the bet_fail tip.
								String msg = job.get("msg").toString();

								// 根据返回信息提示投注结果
								if (msg.equals("ticket is on processing!")) {
									AppUtils.showTip(
											mContext,
											mContext.getString(R.string.bet_success));
								} else if (msg.equals("order failed!")) {
									AppUtils.showTip(
											mContext,
											mContext.getString(R.string.bet_fail));
								} else if (msg.equals("not enough score!")) {
									AppUtils.showTip(
											mContext,
											mContext.getString(R.string.bet_fail_no_enought_score));
								} else {
									AppUtils.showTip(
											mContext,
											mContext.getString(R.string.bet_fail));
								}
								
								// 后退
								if (isResumed()) {
									mfManager.popBackStack();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								AppUtils.showTip(
										mContext,
										mContext.getString(R.string.bet_fail));

								// 后退
								if (isResumed()) {
									mfManager.popBackStack();
								}
							}
						}

						@Override
						public void onFailure(int errNo, String errMsg) {
							isBetting = false;
						}

					});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart under the same name, so time on this screen is counted from
		// resume to pause.
		MobclickAgent.onPageEnd("LotteryFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LotteryFragment");
		
		// Runs before the query so the selection shows the panels' current picks at once, whatever
		// the network does.
		extractRandomNum();
		queryBonusCode();
	}
	
	/**
	 * 提取初始化随机数
	 */
	private void extractRandomNum() {
		mSelectResult.addBlue(mBlueBall.getSelectBall());
		mSelectResult.addRed(mRedBall.getSelectBall());
	}

	/**
	 * 获取近期开奖结果
	 */
	private void queryBonusCode() {
		HttpQueryBonusCode query = new HttpQueryBonusCode(mContext);
		query.doGet(new HttpBase.OnFinishListener() {
			
			@Override
			public void onSucess(String result) {
				Type type = new TypeToken<QueryBonusCode>() {
				}.getType();
				QueryBonusCode bonusCode;
				try {
					bonusCode = new Gson().fromJson(result.trim(), type);
				} catch (JsonSyntaxException e) {
					// a body that is not JSON, such as an error page, counts as a failure
					return;
				}
				// Only state 0 with non-empty data is drawn; anything else leaves the last-draw
				// panel as it was.
				if (null != bonusCode && bonusCode.state == 0) {
					if (!StringUtil.isEmpty(bonusCode.data)) 
					{
						List<Integer> mRedList = new ArrayList<>();
						int blue = 0;
						// data holds the reds, a plus sign, then the blue. For example,
						// "03,07,12,19,25,31+09" splits into "03,07,12,19,25,31" and "09", giving
						// reds [3, 7, 12, 19, 25, 31] and blue 9.
						String strs[] = bonusCode.data.split("\\+");
						// Any other number of parts, such as a string with no plus sign, skips the
						// update.
						if (strs.length == 2) 
						{
							String redstr = strs[0];
							if (redstr != null && redstr.trim().length() > 0) {
								String r[] = redstr.split(",");
								for (String s : r) {
									mRedList.add(Integer.valueOf(s));
								}
							}
							
							String bluestr = strs[1];
							if (!StringUtil.isEmpty(bluestr)) {
								blue = Integer.parseInt(bluestr);
							}
							
							mLastResult.addBlue(blue);
							mLastResult.addRed(mRedList);
						}
					}
				}
				
			}
			
			@Override
			public void onFailure(int errNo, String errMsg) {
			}
		});
	}

	/**
	 * Removals reported by the selection panel need no further action here, so the callback is
	 * empty.
	 */
	private class ResultListener implements LotteryChoiceBall.OnBallClickListener {

		@Override
		public void onBallRemoved(int ballValue, String ballType, boolean select) {}
		
	}
	
	private class RedChoiceListener implements LotteryRedBall.OnBallClickListener {

		@Override
		public void onRedBallClicked(int ballValue, String ballType,
				boolean select) {
			mSelectResult.ballChanged(ballValue, ballType, select);
		}

		@Override
		public void onRedBallRandom(List<Integer> redBallValues,
				String ballType, boolean select) {
			// Only select true adds. The red panel sends onRedBallClear just before this call, so
			// the six random reds replace the old ones instead of piling onto them.
			if (select) {
				mSelectResult.addRed(redBallValues);
			}
		}

		@Override
		public void onRedBallClear() {
			mSelectResult.clearRed();
			
		}
		
	}
	
	private class BlueChoiceListener implements LotteryBlueBall.OnBallClickListener {

		@Override
		public void onBlueBallClicked(int ballValue, String ballType,
				boolean select) {
			mSelectResult.ballChanged(ballValue, ballType, select);
		}
		
	}
	
	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.commint:
				// 提交购票
				String data = mSelectResult.generateTicketData();
				// generateTicketData returns null when the selection can't form a ticket; in that
				// case a tip is shown and nothing is sent.
				if (data != null) {
					bet(data);
				} else {
					AppUtils.showTip(mContext,
							mContext.getString(R.string.lottery_err_data));
				}

				break;
			case R.id.title_detail_btn:
				// 查看彩票信息
				DetailInfoFragment detailFrag = DetailInfoFragment.newInstance(DetailInfoFragment.TYPE_LOTTERY_RULE);
				FragmentTransaction transaction = mfManager.beginTransaction();
				// The detail page is recorded in the tab's stack and also added by the transaction
				// below.
				MainTabActivity.getFragmentByName(stackName)
						.pushFragment(detailFrag);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				// Added into this fragment's own container (getId()) on top of it rather than
				// replacing it, and put on the back stack so back or popBackStack returns here.
				transaction.add(getId(), detailFrag);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case R.id.title_left_btn:
				// The back arrow pops the top back-stack entry, the same step bet takes after a
				// reply.
				mfManager.popBackStack();
				break;
			}
		}
	}
}
