/*
 * Prize-wheel screen. On every resume it requests the wheel (image URL, price, id) and the user's
 * score, and shows both in a description line. Pressing run needs both loaded and a score at least
 * the price. It then requests a spin result and animates the wheel to the returned angle. When the
 * animation ends it shows a dialog for the prize kind and fetches the score again. The requesting
 * flag allows one spin at a time; it is set before the request and cleared by a dialog callback or
 * a failed or empty reply. The title buttons either pop the back stack or push a rule page through
 * transFragment.
 */
package cn.com.veltavia.flow.turntable;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veltavia.dialog.PersonalCommonDialog;
import cn.com.veltavia.flow.MainTabActivity;
import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.detailinfo.DetailInfoFragment;
import cn.com.veltavia.flow.settting.address.AddressSelectFragment;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.LuckJoy;
import cn.com.veltavia.http.bean.Turntable;
import cn.com.veltavia.http.bean.TurntableResult;
import cn.com.veltavia.http.bean.UserInfo;
import cn.com.veltavia.http.turntable.HttpGetLuckJoy;
import cn.com.veltavia.http.turntable.HttpGetTurntable;
import cn.com.veltavia.http.user.HttpGetUserInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

import net.tsz.afinal.FinalBitmap;

public class TurntableFragment extends Fragment {
    /**
     * Argument key for the stack name, written in newInstance and read in onCreateView.
     */
    private static final String KEY_STACK_NAME = "stack_name";
    private ImageView wheelImageView;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private TextView titleTextView;
    private Button mRun,mDetail;
    private Context mContext;
    private Turntable mTable;
    private TextView mWaitingTable;
    private FragmentManager mfManager;
    /**
     * Angle the wheel was last left at, in degrees. It is the start of the next animation and the
     * base for counting full turns.
     */
    private float currentDegree = 0;
    private boolean isRunning = false;
    private UserInfo mUser;
    private LuckJoy mLuckJoy;
    private PersonalCommonDialog mDialog;
    private String stackName;
    private TextView desTextView;
    /**
     * Score and price shown in the description; both stay 0 until their requests succeed.
     */
    int userScore = 0;
    int tablePrice = 0;
    private boolean requesting=false;
    private FinalBitmap mBitmapLoader;

    public TurntableFragment() {
    }

    /**
     * The stack name goes into the arguments and is later passed to transFragment to find the tab
     * whose stack receives pushed pages.
     */
    public static TurntableFragment newInstance(Context context,String stackname) {
        TurntableFragment mFrag = new TurntableFragment();
        Bundle args = new Bundle();
        args.putString(KEY_STACK_NAME, stackname);
        mFrag.setArguments(args);
        return mFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        stackName = getArguments().getString(KEY_STACK_NAME);
        // Inflated without a parent, so the layout root's own layout params are not applied
        // against a container.
        return inflater.inflate(R.layout.fragment_turntable, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBitmapLoader=FinalBitmap.create(mContext);
        mRun=(Button) view.findViewById(R.id.turntable_run);
        desTextView = (TextView) view.findViewById(R.id.turn_table_liubi_des);
        leftImageView=(ImageView) view.findViewById(R.id.title_left_btn);
        rightImageView=(ImageView) view.findViewById(R.id.title_right_btn);
        titleTextView=(TextView) view.findViewById(R.id.title_text_view);
        mDetail=(Button)view.findViewById(R.id.title_detail_btn);
        mDetail.setVisibility(View.VISIBLE);
        leftImageView.setImageResource(R.drawable.back);
        rightImageView.setVisibility(View.INVISIBLE);
        titleTextView.setText(getResources().getString(R.string.fragment_turntable_head));
        // One listener serves the run, back and detail buttons and tells them apart by view id.
        MyClickListener mListener=new MyClickListener();
        mDetail.setOnClickListener(mListener);
        leftImageView.setOnClickListener(mListener);
        mRun.setOnClickListener(mListener);
        mfManager = getFragmentManager();

        // Put the wheel image under the pointer
        ImageView pointer = (ImageView) view.findViewById(R.id.pointer_imgview);
        FrameLayout layout = (FrameLayout) view.findViewById(R.id.Lottery);
        layout.removeView(pointer);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        wheelImageView = new ImageView(mContext);
        wheelImageView.setLayoutParams(params);
        // FrameLayout draws children in the order they were added, so adding the wheel first and
        // the pointer after it keeps the pointer drawn above the wheel.
        layout.addView(wheelImageView, params);
        layout.addView(pointer);

        wheelImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        wheelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRunning = true;
            }
        });

        // A single dialog is reused for every message shown by this fragment.
        mDialog = new PersonalCommonDialog(mContext);
        mWaitingTable = (TextView) view.findViewById(R.id.waiting_table);
        mWaitingTable.setText(R.string.waiting_table);
        // A click handler on the root, even an empty one, makes the view consume taps. Taps
        // therefore do not reach views of fragments lying underneath it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume starts under the same name.
        MobclickAgent.onPageEnd("TurntableFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TurntableFragment");
        // The description first shows the values already held, then both requests refresh it. A
        // run pressed before both succeed gets the network dialog.
        desTextView.setText(String.format(getString(R.string.turn_table_liubi_des), userScore, tablePrice));
        getTurntable();
        getUserInfo();
    }

    private void getTurntable(){
        HttpGetTurntable httpGetTurntable = new HttpGetTurntable(mContext);
        httpGetTurntable.doGet(new HttpBase.OnFinishListener() {
            @Override
            public void onSucess(String t) {
                // A TypeToken keeps the generic argument, so Gson builds the body as a Turntable
                // rather than a map.
                Type type = new TypeToken<TurntableResult<Turntable>>() {}.getType();
                TurntableResult<Turntable> result = new Gson().fromJson(t.trim(), type);
                // After the page was left nothing is shown. On an empty body (Gson gives null) or
                // a non-success result nothing changes, and the waiting text stays as it was.
                if (getActivity() != null && result != null && result.isSucess()) {
                    final Turntable tempTable = result.getBody();
                    if (tempTable != null) {
                        mTable=tempTable;
                        // The loader cache is cleared first, so the wheel image is fetched again
                        // instead of coming from an earlier cached copy.
                        mBitmapLoader.clearCache();
                        mBitmapLoader.display(wheelImageView,mTable.getTableUrl());
                        // The price feeds both the description and the balance check in
                        // startRunTable.
                        tablePrice = mTable.getTablePrice();
                        desTextView.setText(String.format(getString(R.string.turn_table_liubi_des),userScore,tablePrice ));
                        mWaitingTable.setVisibility(View.GONE);
                    }else{
                        mWaitingTable.setVisibility(View.VISIBLE);
                        mWaitingTable.setText("转盘加载失败");
                    }
                }
            }

            @Override
            public void onFailure(int errNo, String errMsg) {
                mWaitingTable.setVisibility(View.VISIBLE);
                mWaitingTable.setText("转盘加载失败");
            }
        });

    }

    private void getUserInfo(){
        HttpGetUserInfo httpGetUserInfo=new HttpGetUserInfo(mContext);
        httpGetUserInfo.doGet(new HttpBase.OnFinishListener() {
            @Override
            public void onSucess(String t) {
                // Unlike the other two replies, user info is parsed directly as UserInfo with no
                // result wrapper.
                Type type = new TypeToken<UserInfo>() {
                }.getType();
                mUser = new Gson().fromJson(t.trim(), type);
                if (mUser != null && getActivity() != null) {
                    userScore = mUser.getUserScore();
                    // The text update is posted through runOnUiThread, so it runs on the main
                    // thread whichever thread delivers this callback.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            desTextView.setText(String.format(getString(R.string.turn_table_liubi_des), userScore, tablePrice));
                        }
                    });
                }
            }

            // A failure changes nothing. mUser keeps its previous value, or stays null and later
            // blocks spins with the network dialog.
            @Override
            public void onFailure(int errNo, String errMsg) {

            }
        });

    }

    private class MyClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.turntable_run:
                    startRunTable();
                    break;
                case R.id.title_left_btn:
                    mfManager.popBackStack();
                    break;
                case R.id.title_detail_btn:
                    // The rule page is pushed on this fragment's stack, so back returns here.
                    DetailInfoFragment detailFrag=DetailInfoFragment.newInstance(DetailInfoFragment.TYPE_TURNTABLE_RULE);
                    transFragment(detailFrag, mfManager, stackName);
                     break;
                default:
                    break;
            }
        }
    }



    private void startRunTable() {
        // Both the user and the wheel must have loaded before any spin request is made.
        if(mUser==null||mTable==null){
            showNetworkProblem();
        }else {
            // The check uses the last fetched score. For example, score 50 and price 100 show the
            // balance dialog and send no request.
            if (mUser.getUserScore() < mTable.getTablePrice()) {
                showNoEnoughMoney();
            } else {
                // Only one spin request at a time. The flag is cleared by a dialog button, a
                // failed request, an empty reply or a missing prize body.
                if(!requesting && mTable!=null) {
                    requesting=true;
                    // The spin request is keyed by the wheel's id from the last loaded Turntable.
                    HttpGetLuckJoy httpGetLuckJoy = new HttpGetLuckJoy(mContext, mTable.getPkTurntable());
                    httpGetLuckJoy.doGet(new HttpBase.OnFinishListener() {
                        @Override
                        public void onSucess(String t) {

                            // A blank reply clears the flag and shows nothing.
                            if (t.trim().length() >= 1) {
                                Type type = new TypeToken<TurntableResult<LuckJoy>>() {
                                }.getType();
                                TurntableResult<LuckJoy> result = new Gson().fromJson(t.trim(), type);
                                // Any non-success result is shown as a low balance, whatever the
                                // cause.
                                if (result.isSucess()) {
                                    mLuckJoy = result.getBody();
                                    if (mLuckJoy != null) {
                                        rotateImage(mLuckJoy);
                                    } else {
                                        // A success without a prize body shows the result's head
                                        // text as a toast.
                                        Toast.makeText(mContext, result.getHead(), Toast.LENGTH_LONG).show();
                                        requesting = false;
                                    }
                                } else {
                                    showNoEnoughMoney();
                                    requesting = false;
                                }
                            } else {
                                requesting = false;
                            }
                        }

                        @Override
                        public void onFailure(int errNo, String errMsg) {
                            requesting = false;
                            showNetworkProblem();
                        }

                        private void rotateImage(LuckJoy joy) {
                            // 计算角度
                            float targetDegree = joy.getRotateDegree() + (int) currentDegree / 360 * 360;
                            // Full turns already made are kept and the returned angle is added on
                            // top. The int cast applies before the division, so with currentDegree
                            // 725 and a returned 100 the turns give 725/360*360 = 720 and the
                            // target is 820.
                            RotateAnimation anim = new RotateAnimation(currentDegree,
                                    targetDegree, Animation.RELATIVE_TO_SELF,
                                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            // Stored before the animation runs, so the next spin starts from this
                            // angle even if this one is still playing.
                            currentDegree = targetDegree;
                            anim.setInterpolator(new AccelerateDecelerateInterpolator());
                            anim.setDuration(2000);
                            // Without fillAfter the wheel would jump back to its start angle when
                            // the animation ends.
                            anim.setFillAfter(true);

                            anim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Prize kind: -1 means no prize, 0 a real prize that needs an
                                    // address, and 1 or any other value a virtual prize.
                                    // requesting stays set until the shown dialog calls back.
                                    switch (mLuckJoy.getReal()) {
                                        case -1:
                                            showNoAwardDialog();
                                            break;
                                        case 0:
                                            showRealAwardDialog(mLuckJoy.getPrizeName());
                                            break;
                                        case 1:
                                            showVirtualAwardDialog(mLuckJoy.getPrizeName());
                                            break;
                                        default:
                                            showVirtualAwardDialog(mLuckJoy.getPrizeName());
                                            break;
                                    }
                                    // The score is fetched again after each spin so the
                                    // description and the next balance check use the new value.
                                    getUserInfo();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });

                            wheelImageView.startAnimation(anim);
                        }
                    });

                }
            }
        }
    }

    /**
     * Shared by every plain message dialog; its callback is what lets the next spin start.
     */
    private PersonalCommonDialog.PerClickListener perClickListener=new PersonalCommonDialog.PerClickListener() {
        @Override
        public void onClick() {
            requesting=false;
        }
    };

    private void showVirtualAwardDialog(String msg){
        mDialog.showMessageDialog("恭喜您抽中了 " + msg, perClickListener);
    }

    private void showRealAwardDialog(String msg) {
        // For a real prize the callback also opens address selection for the won prize's id, on
        // the same stack.
        mDialog.showMessageDialog("恭喜您抽中了 " + msg + ", 快去填写收货地址吧！", new PersonalCommonDialog.PerClickListener() {
            @Override
            public void onClick() {
                requesting=false;
                AddressSelectFragment addressFragment = AddressSelectFragment.newInstance(
                        stackName,
                        AddressSelectFragment.TYPE_LUCKJOY,
                        mLuckJoy.getPkPrize());
                transFragment(addressFragment, mfManager, stackName);
            }
        });
    }

    private void transFragment(Fragment frag,FragmentManager manager,String taskname){
        // The fragment is recorded on the named tab's stack in MainTabActivity, then added over
        // this fragment's container id and put on the back stack. add keeps this fragment
        // underneath, so popping the back stack shows it again.
        FragmentTransaction transaction = manager.beginTransaction();
        MainTabActivity.getFragmentByName(taskname).pushFragment(frag);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.add(getId(), frag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void showNoEnoughMoney(){
        // Used for a low score before the request and for any failed spin result.
        mDialog.showMessageDialog("对不起，您的流币余额不足，先去挣流币吧！", perClickListener);
    }

    /**
     * Shown when user or wheel data is missing and when the spin request fails.
     */
    private void showNetworkProblem(){
        mDialog.showMessageDialog("网络可能存在问题，赶快检查一下！", perClickListener);
    }

    /**
     * The callback clears requesting, so another spin can start after this dialog.
     */
    private void showNoAwardDialog(){
        mDialog.showMessageDialog("对不起，本次您没有中奖，谢谢参与！再接再励吆！", perClickListener);
    }
}
