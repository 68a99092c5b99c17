/*
 * Draws one grade row with grade, title, score and click-count texts, where the title is a bar
 * whose width grows with the row's position. The texts come first from XML attributes in the
 * constructor and later from setData. updateView applies them, chooses blue or black styling from
 * isCurrent, and sizes the title from the row's width.
 */
package cn.com.veltavia.flow.settting.grade;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.veltavia.flow.R;

public class GradeItemView extends LinearLayout{
	
	private TextView tvGrade;
	
	private Context mContext;
	private TextView tvTitle;
	private TextView tvScore;
	private TextView tvTimes;
	private LinearLayout rightLayout;
	
	private Level mLevel;
	private String mGrade;
	private String mTitle;
	private String mScore;
	private String mTimes;
	//用于计算文字显示位置
	private int mLevelNum = 0,mLevelSum = 0;
	private boolean isCurrent = false;
	/**
	 * The title's width as a percentage of the row width, which lies between 20 and 70.
	 */
	private static final float WIEGHT_TITLE_MIN = 20;
	private static final float WIEGHT_TITLE_MAX = 70;
	private static final float WEIGHT_SUM=100;
	private int widthSum = 0;
	
	public GradeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_grade_view, this, true);
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GradeItemView);

		// The times text has no attribute.
		mGrade = array.getString(R.styleable.GradeItemView_itemGrade);
		mTitle = array.getString(R.styleable.GradeItemView_itemTitle);
		mScore = array.getString(R.styleable.GradeItemView_itemScore);
		
		
		array.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tvGrade = (TextView) findViewById(R.id.grade);
		tvTitle = (TextView) findViewById(R.id.title);
		tvScore = (TextView) findViewById(R.id.score);
		tvTimes = (TextView) findViewById(R.id.times);
		rightLayout = (LinearLayout) findViewById(R.id.rightLayout);
		

		// Shows whatever texts the XML attributes provided, which is null for any attribute that
		// was left out.
		updateView();
	}
	
	private void updateView(){
		tvGrade.setText(mGrade);
		tvTitle.setText(mTitle);
		tvScore.setText(mScore);
		tvTimes.setText(mTimes);
		
		if(isCurrent){
			tvTitle.setBackgroundResource(R.drawable.bg_grade_blue);
			tvTitle.setTextColor(Color.WHITE);
			tvGrade.setTextColor(Color.BLUE);
			tvScore.setTextColor(Color.BLUE);
			tvTimes.setTextColor(Color.BLUE);
		}else{
			tvTitle.setBackgroundResource(R.drawable.bg_grade_gray);
			tvTitle.setTextColor(Color.BLACK);
			tvGrade.setTextColor(Color.BLACK);
			tvScore.setTextColor(Color.BLACK);
			tvTimes.setTextColor(Color.BLACK);
		}
		
		// Before layout getWidth() returns 0, so this pass gives the title a width of 0.
		widthSum = getWidth();
		

		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		float leftWeight = 0;
		if(mLevelSum > 0){
			//计算公式：（weight最大 - weight最小）*（level + 1）/ 级别数 + weight最小
			leftWeight = (WIEGHT_TITLE_MAX - WIEGHT_TITLE_MIN)*(mLevelNum + 1)/mLevelSum + WIEGHT_TITLE_MIN;
			// With 5 levels, position 0 gives 50*1/5+20 = 30 and position 4 gives 70. A 600 px row
			// then gets titles 180 and 420 px wide. The maths is done in float and only truncated
			// by the int cast.
			titleParams.width = (int)(widthSum*leftWeight/WEIGHT_SUM);
		}else{
		// mLevelSum is still 0 when setData has not been called, as after inflation from XML, so
		// the title falls back to the 20 percent minimum.
		leftWeight = WIEGHT_TITLE_MIN;
		titleParams.width = (int)(widthSum*leftWeight/WEIGHT_SUM);
		
		}
		tvTitle.setLayoutParams(titleParams);
	}
	/**
	 * grade is the list position and sum is the item count, both used for the title width; a null
	 * level clears all four texts.
	 */
	public void setData(Level level, boolean current, int grade, int sum){
		isCurrent = current;
		mLevel = level;
		mGrade = mLevel == null ? null : mLevel.getLevel(); 
		mTitle = mLevel == null ? null : mLevel.getGradeTitle(); 
		mScore = mLevel == null ? null : mLevel.getScoreValue(); 
		mTimes = mLevel == null ? null : mLevel.getClickTimes(); 
		mLevelNum = grade;
		mLevelSum = sum;
		
		updateView();
		
		// Refresh again once the view has been measured so getWidth() is valid
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				updateView();
			}
		}, 500);
		
	}
	
	/**
	 * Only changes the highlight; it reuses the stored texts, position and count.
	 */
	public void setCurrent(boolean current){
		isCurrent = current;
		updateView();
	}
}
