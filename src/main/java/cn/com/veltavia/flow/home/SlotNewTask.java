/*
 * Home section that lists offer wall ads as earnable tasks. On inflation it spins a loading image
 * and asks OfferWallManager for an ad list, turning at most the first 4 entries into HomeTask
 * objects. The toggle button alternates between converting every entry and going back to the first
 * 4. Results are applied through mLoading.post, so hiding the spinner and filling the adapter
 * happen on the UI thread.
 */
package cn.com.veltavia.flow.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.veltavia.debug.DEBUG;
import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.adapter.HomeNewTaskAdapter;
import cn.com.veltavia.http.bean.HomeTask;

import com.selmero.os.df.AdRequestListener;
import com.selmero.os.df.AppSummary;
import com.selmero.os.df.AppSummaryList;
import com.selmero.os.df.OfferWallManager;

import java.util.ArrayList;

/**
 * 首页--新任务
 */
public class SlotNewTask extends LinearLayout{
	private Context mContext;
	 
	//----------------------新任务-----------------------------
    private Button mCheckAllTasks;
    private HomeNewTaskAdapter homeNewTaskAdapter;
    /**
     * True means the next tap on the toggle converts the whole ad list; false means it returns to
     * the first 4.
     */
    private boolean isCheckAllTasks = true;
    private ListView taskListView;
    private ImageView mLoading;
    
    public SlotNewTask(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.home_slot_newtask, this, true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		taskListView = (ListView) findViewById(R.id.home_new_task_listview);
		// The adapter is given the list view as well as the context.
		homeNewTaskAdapter = new HomeNewTaskAdapter(mContext, taskListView);
        taskListView.setAdapter(homeNewTaskAdapter);
        mCheckAllTasks = (Button) findViewById(R.id.checkall_tasks);
        mCheckAllTasks.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isCheckAllTasks) {
					isCheckAllTasks = false;
					mCheckAllTasks.setText(R.string.roll_back);
					getAllTasks();
				} else {
				    isCheckAllTasks = true;
                    mCheckAllTasks.setText(R.string.check_all);
                    getLastNTasks(4);
				}
			}
		});
        
        mLoading = (ImageView)findViewById(R.id.loading);
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_rotate);
		if(operatingAnim != null) {
			operatingAnim.setInterpolator(new LinearInterpolator());
			mLoading.startAnimation(operatingAnim);
		}
		
        // The initial load matches the toggle's starting state, which stands for the short list.
        getLastNTasks(4);
	}
	
	
	
	/**
	 * n is final because the anonymous listener reads it after this method has returned.
	 */
	private void getLastNTasks(final int n) {
		OfferWallManager.getInstance(mContext).requestAdList(3, false, new AdRequestListener() {

			@Override
            public void onAdLoaded(Context context, AppSummaryList adList) {
                final ArrayList<HomeTask> homeTasks = new ArrayList<HomeTask>();
                // n caps the entries examined, not the tasks produced: with n = 4, if two of the
                // first four have zero points, only two tasks appear even when later entries would
                // qualify.
                for(int i = 0; i < adList.size() && i < n; i++) 
                {
                	DEBUG.fragHome("test", String.valueOf(adList.get(i)));
                	final AppSummary ad = adList.get(i);
                	
                	// Only non-null entries whose getPoints() is positive become tasks, and that
                	// value becomes the task price.
                	if(ad != null && ad.getPoints() > 0)
                	{
                		final HomeTask task = new HomeTask();
                		task.setId(ad.getId());
                		task.setTitle( ad.getAppName());
                		task.setImgUrl(ad.getIconUrl());
                		task.setPrice( ad.getPoints());
                		// The AppSummary stays attached to the task so the adapter can reach it.
                		task.setAd(ad);
                		homeTasks.add(task);
                	}
                }
                // The list is built inside the ad callback, then the view and adapter changes are
                // queued with post so they run on the UI thread.
                mLoading.post(new Runnable() {
 				   @Override
 				   public void run() {
 					   // Only the first result hides the spinner; later results go straight to
 					   // setData.
 					   if(mLoading.getVisibility() != View.GONE) {
 						   mLoading.clearAnimation();
 				    			mLoading.setVisibility(View.GONE);
 				    		}
 				    		homeNewTaskAdapter.setData(homeTasks);
 				   } 
 			   });
            }

			@Override
			public void onAdFailed() {
                DEBUG.fragHome("test","没有获取到数据");
                
            }

		});
		
	}
	
	/**
	 * Same request arguments and the same conversion as getLastNTasks, but without the cap on
	 * entries examined.
	 */
	private void getAllTasks() {
		
		OfferWallManager.getInstance(mContext).requestAdList(3, false, new AdRequestListener() {
			
			@Override
            public void onAdLoaded(Context context, AppSummaryList adList) {
                final ArrayList<HomeTask> homeTasks = new ArrayList<HomeTask>();
                for(int i = 0; i < adList.size(); i++) 
                {
                	DEBUG.fragHome("test", String.valueOf(adList.get(i)));
                	final AppSummary ad = adList.get(i);
                	if(ad != null && ad.getPoints() > 0)
                	{
                		final HomeTask task = new HomeTask();
                		task.setId(ad.getId());
                		task.setTitle( ad.getAppName());
                		task.setImgUrl(ad.getIconUrl());
                		task.setPrice( ad.getPoints());
                		task.setAd(ad);
                		homeTasks.add(task);
                	}
                }
                mLoading.post(new Runnable() {
				   @Override
				   public void run() {
					   if(mLoading.getVisibility() != View.GONE) {
			    			mLoading.clearAnimation();
			    			mLoading.setVisibility(View.GONE);
			    		}
			    		homeNewTaskAdapter.setData(homeTasks);
				   } 
			   });
            }

			@Override
			public void onAdFailed() {
                DEBUG.fragHome("test","没有获取到数据");
            }

		});
		
	}

	
}
