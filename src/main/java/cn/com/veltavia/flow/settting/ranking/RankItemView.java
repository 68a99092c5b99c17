/*
 * Renders one ranking row: the position number on a colored badge, a level name, a partly masked
 * user id and a total score. Child views are looked up in onFinishInflate, so setData must only be
 * called after inflation has finished.
 */
package cn.com.veltavia.flow.settting.ranking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.bean.UserRank;

public class RankItemView extends LinearLayout {

	/**
	 * Zero-based list positions of the first three places, each of which gets its own badge color.
	 */
	private static final int RANK_1 = 0;
	private static final int RANK_2 = 1;
	private static final int RANK_3 = 2;

	private Context mContext;
	private TextView mRankId;
	private TextView mName;
	private TextView mPhone;
	private TextView mLiubi;
	
	private LinearLayout mRankIdLayout;

	public RankItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context)
				.inflate(R.layout.layout_ranking_record_item, this, true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mRankIdLayout = (LinearLayout) findViewById(R.id.rank_id_layout);
		mRankId = (TextView) findViewById(R.id.rank_id);
		mName = (TextView) findViewById(R.id.rank_name);
		mPhone = (TextView) findViewById(R.id.rank_phone);
		mLiubi = (TextView) findViewById(R.id.rank_liubi);
	}

	/**
	 * pos is the zero-based adapter position. Positions 0 to 2 get the three special colors and
	 * any other position gets the default. The label shows pos+1, so position 0 reads 1.
	 */
	public void setData(int pos, UserRank rank) {
		switch (pos) {
		case RANK_1:
			mRankIdLayout.setBackgroundColor(mContext.getResources().getColor(R.color.rank_one));
			break;
		case RANK_2:
			mRankIdLayout.setBackgroundColor(mContext.getResources().getColor(R.color.rank_two));
			break;
		case RANK_3:
			mRankIdLayout.setBackgroundColor(mContext.getResources().getColor(R.color.rank_three));
			break;
		default:
			mRankIdLayout.setBackgroundColor(mContext.getResources().getColor(R.color.rank_default));
			break;
		}

		mRankId.setText(String.valueOf((pos+1)));
		mName.setText(rank.getLevelName());
		mPhone.setText(formFuzzyPhoneNumber(rank.getUserId()));
		mLiubi.setText(String.valueOf(rank.getTotalScore()));
	}
	
	// Masks the middle third of the number with '*'
	private String formFuzzyPhoneNumber(String phone) {

		// For 11 characters perLen is 3 and midLen is 5, so 12345678901 becomes 123*****901. For 2
		// characters perLen is 0, so the whole string is starred, and an empty string stays empty.
		int len = phone.length();
		int perLen = len / 3;
		int midLen = len - perLen - perLen;
		// m always equals midLen, the number of stars to produce.
		int m = phone.substring(perLen, perLen + midLen).length();
		String stars = "";
		while (m > 0) {
			stars += "*";
			m--;
		}
		return phone.substring(0, perLen) + stars
				+ phone.substring(perLen + midLen, len);
	}
}
