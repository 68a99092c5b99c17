/*
 * Shows the user's current grade and title above a list of all grade levels, and highlights the
 * user's level in that list. Each onResume starts two independent requests. getMyGradeInfo parses
 * a UserLevel into mUserLevel and fills the header. getGradeInfo parses the level list into
 * mLevels and passes it to GradeItemAdapter while a rotating loading image is shown. The responses
 * can arrive in either order, so both success paths call updateSelectedGrade, which does nothing
 * until mUserLevel is set and then matches it against whatever mLevels holds.
 */
package cn.com.veltavia.flow.settting.grade;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.GradeLevel;
import cn.com.veltavia.http.bean.UserLevel;
import cn.com.veltavia.http.user.HttpGetAllLevel;
import cn.com.veltavia.http.user.HttpGetUserLevel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GradeFragment extends Fragment{

	private ImageView leftImageView;
	private ImageView rightImageView;
	private TextView titleTextView;
	
	private Context mContext;
	private FragmentManager mfManager;
	private TextView mGradeView,mTitleView;
	private ListView mGradeList;
	private GradeItemAdapter mGradeAdapter;
	private UserLevel mUserLevel;
	/**
	 * Starts empty so that updateSelectedGrade can loop over it before the level list has arrived;
	 * each successful load replaces the whole list.
	 */
	private List<Level> mLevels = new ArrayList<Level>();
	private ImageView mLoading;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_grade, container, false);
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, not only the first, so returning to this screen fetches both again
		// and refreshes the header and the list.
		getMyGradeInfo();
		getGradeInfo();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mfManager = getFragmentManager();
		leftImageView = (ImageView) view.findViewById(R.id.title_left_btn);
		rightImageView = (ImageView) view.findViewById(R.id.title_right_btn);
		titleTextView = (TextView) view.findViewById(R.id.title_text_view);
		view.findViewById(R.id.title_detail_btn).setVisibility(View.INVISIBLE);
		leftImageView.setVisibility(View.VISIBLE);
		leftImageView.setImageResource(R.drawable.back);
		rightImageView.setVisibility(View.INVISIBLE);
		titleTextView.setText(getResources().getString(R.string.fragment_grade_head));
		leftImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mfManager.popBackStack();
			}
		});
		
		mGradeView = (TextView) view.findViewById(R.id.grade);
		mTitleView = (TextView) view.findViewById(R.id.title);
		mGradeList = (ListView) view.findViewById(R.id.grade_list);
		mGradeAdapter = new GradeItemAdapter(mContext,mGradeList);
		mGradeList.setAdapter(mGradeAdapter);
		// Consume clicks so they don't reach views underneath
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		mLoading = (ImageView) view.findViewById(R.id.loading);
	}

	private void getMyGradeInfo(){
		HttpGetUserLevel http = new HttpGetUserLevel(mContext);
		http.doGet(new HttpBase.OnFinishListener() {
			
			@Override
			public void onSucess(String t) {
				Type type=new TypeToken<UserLevel>(){}.getType();
				// A null parse result leaves the header and the selection as they were; a failed
				// request is ignored in the same way.
				mUserLevel = new Gson().fromJson(t.trim(), type);
				if(mUserLevel != null){
					
					mGradeView.setText(mUserLevel.getGrade());
					mTitleView.setText(mUserLevel.getName());
					
					updateSelectedGrade();
				}
			}
			
			@Override
			public void onFailure(int errNo, String errMsg) {
				
			}
		});
		
	}
	
	private void getGradeInfo(){
		// The loading image is shown before the request starts; each callback hides it again.
		mLoading.setVisibility(View.VISIBLE);
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_rotate);
		// If loadAnimation returns null, the image is still shown, just without rotating.
		if (operatingAnim != null)
        {
            operatingAnim.setInterpolator(new LinearInterpolator());
            mLoading.startAnimation(operatingAnim);
        }
		
		HttpGetAllLevel http = new HttpGetAllLevel(mContext);
		http.doGet(new HttpBase.OnFinishListener() {
			
			@Override
			public void onSucess(String t) {
				Type type=new TypeToken<List<GradeLevel>>(){}.getType();
				// A null result, such as an empty body gives, keeps the list that is shown.
				List<Level> levels = new Gson().fromJson(t.trim(), type);
				if(levels != null){
					mLevels = levels;
					mGradeAdapter.setData(mLevels);
					mGradeAdapter.notifyDataSetChanged();
					
					updateSelectedGrade();
				}
				
				// The visibility check means the animation is only cleared while the image is
				// showing.
				if(mLoading.getVisibility() != View.GONE){
					mLoading.clearAnimation();
					mLoading.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(int errNo, String errMsg) {
				if(mLoading.getVisibility() != View.GONE){
					mLoading.clearAnimation();
					mLoading.setVisibility(View.GONE);
				}
				// Of the two requests, only the list load reports a failure to the user; the
				// user-level request fails silently.
				Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void updateSelectedGrade(){
		
		//更新选中项
		if(mUserLevel != null){
			// Counts positions in mLevels, which line up with adapter positions because the
			// adapter copies the same list in the same order.
			int index = 0;
			for(Level level : mLevels){
				// Case-insensitive, so "LEVEL3" matches "level3". If several levels match,
				// setSelected runs for each and the last one stays selected. If none match, the
				// earlier selection is kept, because the adapter's index is never reset here.
				if(level.getLevel().equalsIgnoreCase(mUserLevel.getGrade())){
					mGradeAdapter.setSelected(index);
				}
				index++;
			}
		}
	}
	
	/**
	 * Builds every field from its number, so new TempLevel(2) reports "level2", "title2", "score2"
	 * and "click2".
	 */
	public class TempLevel extends Level{
		private int id;
		public TempLevel(int i){
			id =i;
		}
		@Override
		public String getLevel() {
			return "level"+id;
		}

		@Override
		public String getGradeTitle() {
			return "title"+id;
		}

		@Override
		public String getScoreValue() {
			return "score"+id;
		}

		@Override
		public String getClickTimes() {
			return "click"+id;
		}
		
	}
}
