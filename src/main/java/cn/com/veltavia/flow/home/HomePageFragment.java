/*
 * Builds the home tab: a title bar, two rolling record views (lottery and turntable), and check-in
 * and share buttons. Tapping a rolling view or the check-in button adds a fragment onto the "home"
 * stack kept by MainTabActivity; share is passed to the host. While the fragment is resumed, a
 * timer task takes turns asking the host through CALLBACK for a lottery or a turntable refresh.
 * refreshLotteryRecordMessage and refreshTurntableRecordMessage each advance the matching rolling
 * view. The host activity must implement CALLBACK; it is installed and told about this fragment in
 * onCreateView.
 */
package cn.com.veltavia.flow.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.veltavia.flow.FragmentStack;
import cn.com.veltavia.flow.MainTabActivity;
import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.checkin.CheckinFragment;
import cn.com.veltavia.flow.lottery.LotteryFragment;
import cn.com.veltavia.flow.turntable.TurntableFragment;

import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

public class HomePageFragment extends Fragment {

    /**
     * Identifies this tab's stack in MainTabActivity and is handed to the child fragments, so
     * their own pushes land on the same stack.
     */
    public static final String fragmentStackName = "home";

    private RollViewTopNLottery mRollLottery;
    private RollViewTopNTurntable mRollTurntable;
    private Context mContext;

    private Timer mTimer;
    private TimerTask mTimerTask;

    private ImageView leftImageView, rightImageView;
    private TextView titleTextView;

    private ImageView btnCheckin, btnShare;

    /**
     * Remote images for the check-in and share buttons, loaded through FinalBitmap in
     * onViewCreated.
     */
    private final String imgCheckin = "http://203.0.113.10/LLdownload/pic/check_in.png";
    private final String imgShare = "http://203.0.113.10/LLdownload/pic/share.png";
    private FinalBitmap finalBitMap;

    private FragmentManager mfManager;

    public HomePageFragment() {
    }

    /**
     * Set in every onCreate, so getInstance returns the most recently created fragment, or null
     * before any has been created.
     */
    static HomePageFragment instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {

        mContext = getActivity();

        mfManager = getFragmentManager();

        // The cast makes it a precondition that the hosting activity implements CALLBACK, or a
        // ClassCastException follows. Once set, the host receives this fragment through
        // registerHomePageFragment.
        setCallback((CALLBACK) getActivity());
        mCallback.registerHomePageFragment(this);

        // Adds a stack under "home" each time the view is created; transFragment later looks it up
        // by this name.
        MainTabActivity.fragmentStack.add(new FragmentStack(getFragmentManager(), fragmentStackName));

        return inflater.inflate(R.layout.fragment_home1, null);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        leftImageView = (ImageView) view.findViewById(R.id.title_left_btn);
        rightImageView = (ImageView) view.findViewById(R.id.title_right_btn);
        titleTextView = (TextView) view.findViewById(R.id.title_text_view);

        // Both title buttons get images and the click listener but stay invisible.
        leftImageView.setVisibility(View.INVISIBLE);
        rightImageView.setVisibility(View.INVISIBLE);
        leftImageView.setImageResource(R.drawable.message);
        rightImageView.setImageResource(R.drawable.menu);
        titleTextView.setText(getResources().getString(R.string.shouye));

        mRollLottery = (RollViewTopNLottery) view.findViewById(R.id.roll_view_lottery);

        mRollTurntable = (RollViewTopNTurntable) view.findViewById(R.id.roll_view_turntable);

        MyClickListener mMyClickListener = new MyClickListener();

        leftImageView.setOnClickListener(mMyClickListener);
        rightImageView.setOnClickListener(mMyClickListener);

        mRollLottery.setOnClickListener(mMyClickListener);
        mRollTurntable.setOnClickListener(mMyClickListener);

        btnCheckin = (ImageView) view.findViewById(R.id.btn_check_in);
        btnShare = (ImageView) view.findViewById(R.id.btn_share);

        btnCheckin.setOnClickListener(mMyClickListener);
        btnShare.setOnClickListener(mMyClickListener);

        // Created here, after mContext has been set in onCreateView.
        finalBitMap = FinalBitmap.create(mContext);
        finalBitMap.display(btnCheckin, imgCheckin);
        finalBitMap.display(btnShare, imgShare);

    }

    public static HomePageFragment getInstance() {
        return instance;
    }

    @Override
    public void onPause() {
        // The task is cancelled before super.onPause, and startTimer runs after super.onResume, so
        // refresh requests are only sent while the fragment is resumed.
        stopTimer();
        super.onPause();
        MobclickAgent.onPageEnd("HomeFragment");
    }

    @Override
    public void onResume() {
        super.onResume();

        startTimer();

        MobclickAgent.onPageStart("HomeFragment");
    }

    /**
     * Cancelling the task sets its stopped flag, so its loop exits after the current sleep.
     * Dropping the Timer makes startTimer build a new one on the next resume.
     */
    private void stopTimer() {
        if (mTimer != null) {
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * A daemon Timer is made if there is none, and any earlier task is cancelled. The new task
     * runs once after 3000 ms and then keeps looping by itself.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer(true);
        }
        if (mTimer != null) {
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimerTask = new MyTimerTask();
            mTimer.schedule(mTimerTask, 3000);
        }

    }

    public void refreshLotteryRecordMessage() {
        // The rolling views are found only in onViewCreated, so this is a no-op before the view
        // exists.
        if (mRollLottery != null) {
            mRollLottery.updateView();
        }
    }

    public void refreshTurntableRecordMessage() {
        if (mRollTurntable != null) {
            mRollTurntable.updateView();
        }
    }

    // Alternately asks for a lottery and a turntable refresh every 5 seconds until cancelled
    private class MyTimerTask extends TimerTask {

        /**
         * Starts true, so the first request is for the lottery. With the 3000 ms start delay and
         * 5000 ms sleeps, requests go out at 3 s (lottery), 8 s (turntable), 13 s (lottery) and so
         * on, so each kind repeats every 10 s.
         */
        private boolean switchMsg = true;

        /**
         * Volatile because cancel is called from onPause on the UI thread while run loops on the
         * Timer's thread.
         */
        private volatile boolean stopped = false;

        @Override
        public boolean cancel() {
            stopped = true;
            return super.cancel();
        }

        @Override
        public void run() {
            // mCallback starts as an EmptyCallback and setCallback ignores null, so it is never
            // null. The loop therefore ends only through stopped or an interrupt.
            while (!stopped && mCallback != null) {
                if (switchMsg) {
                    mCallback.sendRefreshLotteryRecordMessage();
                } else {
                    mCallback.sendRefreshTurntableRecordMessage();
                }
                switchMsg = !switchMsg;
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

    }

    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.roll_view_lottery:
                // The lottery and turntable fragments receive the stack name, so they can push
                // onto the same stack.
                LotteryFragment lotteryFrag = LotteryFragment.newInstance(mContext, fragmentStackName);
                transFragment(lotteryFrag, mfManager, fragmentStackName);

                break;
            case R.id.roll_view_turntable:
                TurntableFragment turntableFrag = TurntableFragment.newInstance(mContext, fragmentStackName);

                transFragment(turntableFrag, mfManager, fragmentStackName);

                break;
            case R.id.btn_check_in:
                CheckinFragment checkinFrag = new CheckinFragment();
                transFragment(checkinFrag, mfManager, fragmentStackName);
                break;
            case R.id.btn_share:
                mCallback.onShare();
                break;
            }

        }

        /**
         * Records the fragment on the named stack, then adds it to the container this fragment
         * sits in (getId()). The back-stack entry lets back remove it.
         */
        private void transFragment(Fragment frag, FragmentManager manager, String taskname) {
            FragmentTransaction tr = manager.beginTransaction();
            MainTabActivity.getFragmentByName(taskname).pushFragment(frag);
            tr.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            tr.add(getId(), frag);
            tr.addToBackStack(null);
            tr.commit();

        }

    }

    /**
     * A no-op default, so the timer task and the share click work even before setCallback runs.
     */
    private CALLBACK mCallback = new EmptyCallback();

    /**
     * A null argument is ignored and the previous callback is kept.
     */
    public void setCallback(CALLBACK callback) {
        if (callback != null) {
            mCallback = callback;
        }
    }

    public static interface CALLBACK {
        void sendRefreshLotteryRecordMessage();

        void sendRefreshTurntableRecordMessage();

        void registerHomePageFragment(HomePageFragment frag);

        void onShare();

    }

    private class EmptyCallback implements CALLBACK {

        @Override
        public void sendRefreshLotteryRecordMessage() {
        }

        @Override
        public void sendRefreshTurntableRecordMessage() {
        }

        @Override
        public void registerHomePageFragment(HomePageFragment frag) {
        }

        @Override
        public void onShare() {
        }
    }
}
