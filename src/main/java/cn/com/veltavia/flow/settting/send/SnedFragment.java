/*
 * Lets the user give part of their score to another account identified by a phone number. onResume
 * loads the current user's info until it succeeds and shows the balance. The submit button runs
 * vilidInput, then sendLiubi, which checks the amount against the balance in mUser before sending
 * the request. After a reported success, getUserInfo runs again so the balance is refreshed. Most
 * problems are reported through the dialog created in onViewCreated, while empty fields and
 * non-positive amounts use toasts instead.
 */
package cn.com.veltavia.flow.settting.send;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veltavia.dialog.PersonalCommonDialog;
import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.ScoreGiveResultNew;
import cn.com.veltavia.http.bean.UserInfo;
import cn.com.veltavia.http.user.HttpGetUserInfo;
import cn.com.veltavia.http.user.HttpScoreGiveNew;
import cn.com.veltavia.utils.StringUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SnedFragment extends Fragment {

    private FragmentManager mfManager;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private TextView titleTextView;

    private Context mContext;
    private Button mSubmit;
    private Button mCancel;
    private EditText mPhone;
    private EditText mScore;
    private TextView mCurrentScore;

    private PersonalCommonDialog mDialog;
    /**
     * Balance source for sendLiubi. It is null until getUserInfo succeeds and is reset to null on
     * a failed fetch, in which case a send is refused with the network dialog.
     */
    private UserInfo mUser = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_send, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only while no user info is held, so returning to the screen after a successful
        // load doesn't repeat the request.
        if (mUser == null) {
            getUserInfo();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mfManager = getFragmentManager();

        // The show* helpers all go through this dialog. They are reached from click handlers and
        // from request callbacks started in onResume, which both come after the view exists.
        mDialog = new PersonalCommonDialog(mContext);

        leftImageView = (ImageView) view.findViewById(R.id.title_left_btn);
        rightImageView = (ImageView) view.findViewById(R.id.title_right_btn);
        titleTextView = (TextView) view.findViewById(R.id.title_text_view);


        view.findViewById(R.id.title_detail_btn).setVisibility(View.INVISIBLE);
        leftImageView.setVisibility(View.VISIBLE);
        leftImageView.setImageResource(R.drawable.back);
        rightImageView.setVisibility(View.INVISIBLE);
        titleTextView.setText(getResources().getString(
                R.string.fragment_invite_head));

        leftImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mfManager.popBackStack();
            }
        });

        mCurrentScore = (TextView) view.findViewById(R.id.current_score);
        mPhone = (EditText) view.findViewById(R.id.phone_number);
        mScore = (EditText) view.findViewById(R.id.send_score);
        mSubmit = (Button) view.findViewById(R.id.submit);
        mCancel = (Button) view.findViewById(R.id.cancel);

        mSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Validation shows its own message and returns false, so sendLiubi runs only for a
                // non-empty phone and a positive whole-number amount.
                if (vilidInput()) {
                    sendLiubi();
                }
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mfManager.popBackStack();
            }
        });

        // Swallow clicks so they do not reach the fragment underneath
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Checks run in order: both fields non-empty, the amount parses as an int, then the amount is
     * above zero. An empty phone gives the empty-field toast. "abc", or a value past the int range
     * such as 3000000000, gives the input-error dialog. "0" or "-5" gives the must-be-positive
     * toast.
     */
    private boolean vilidInput() {

        boolean isValid = false;
        String mScoreStr = mScore.getText().toString();
        String mPhoneStr = mPhone.getText().toString();

        if (StringUtil.isEmpty(mPhoneStr)
                || StringUtil.isEmpty(mScoreStr)) {
            isValid = false;
            Toast.makeText(mContext, "被赠人手机号或赠送流币数不能为空！", Toast.LENGTH_SHORT)
                    .show();
        } else {
            int send;
            try {
                send = Integer.parseInt(mScoreStr);
            } catch (NumberFormatException e) {
                showInputScoreErr();
                return false;
            }
            if (send > 0) {
                isValid = true;
            } else {
                isValid = false;
                Toast.makeText(mContext, "赠送流币数量需要大于零！", Toast.LENGTH_SHORT)
                        .show();
            }
        }

        return isValid;
    }

    /**
     * Parses the amount again on its own, so a bad value reaching this method still ends in the
     * input-error dialog through the catch below.
     */
    private void sendLiubi() {

        try {
            String phone = mPhone.getText().toString();
            int score = Integer.valueOf(mScore.getText().toString());

            // Without loaded user info the balance can't be checked, so the send is refused as a
            // network problem.
            if (mUser == null) {
                showNetworkProblem();
            } else if (score > mUser.getUserScore()) {
                showInputTooMuch();
            } else {
                HttpScoreGiveNew http = new HttpScoreGiveNew(mContext, phone, score);
                http.doGet(new HttpBase.OnFinishListener() {

                    @Override
                    public void onSucess(String response) {
                        Type type = new TypeToken<ScoreGiveResultNew>() {
                        }.getType();
                        // The response is parsed as a single ScoreGiveResultNew. A null result, as
                        // Gson gives for an empty body, shows nothing at all.
                        ScoreGiveResultNew result = new Gson().fromJson(response.trim(), type);
                        if (result != null) {
                            if (result.isSucess()) {
                                // Reloads user info so mUser and the balance label are refreshed
                                // from the server after a successful give.
                                getUserInfo();
                            }

                            // The server message is checked independently of the success flag, so
                            // any non-empty message is shown whether or not isSucess is true.
                            if (!StringUtil.isEmpty(result.getErrorSendMsg())) {
                                showSendErrorMsg(result.getErrorSendMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errNo, String errMsg) {
                        showNetworkProblem();
                    }
                });
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showInputScoreErr();
        }
    }

    private void getUserInfo() {

        HttpGetUserInfo mGetUserInfo = new HttpGetUserInfo(mContext);

        mGetUserInfo.doGet(new HttpBase.OnFinishListener() {

            @Override
            public void onSucess(String response) {
                Type type = new TypeToken<UserInfo>() {
                }.getType();
                mUser = new Gson().fromJson(response.trim(), type);
                // The balance is formatted into the current_score string resource. The null check
                // on mCurrentScore keeps the callback from writing to a label that hasn't been
                // looked up.
                if (mUser != null && mCurrentScore != null) {
                    mCurrentScore.setText(mContext.getString(
                            R.string.current_score, mUser.getUserScore()));
                }
            }
            @Override
            public void onFailure(int errNo, String errMsg) {
                // Clearing mUser makes sendLiubi refuse sends until a later fetch succeeds, and it
                // makes the next onResume request again.
                mUser = null;
                showNetworkProblem();
            }
        });
    }

    private void showInputTooMuch() {
        mDialog.showMessageDialog("亲，您还没赚到这么多流币，加油赚吧！", null);
    }

    private void showInputScoreErr() {
        mDialog.showMessageDialog("输入的流币内容有误！", null);

    }

    private void showNoReceiver() {
        mDialog.showMessageDialog("亲，您的好友还没有开通流流赚，赶快去邀请他(她)吧！", null);
    }

    private void showSendSucess() {
        mDialog.showMessageDialog("亲，好友已经收到你的赠送了！", null);
    }

    private void showNetworkProblem() {
        mDialog.showMessageDialog("网络可能存在问题，赶快检查一下！", null);
    }

    /**
     * Shows the server-provided text exactly as received.
     */
    private void showSendErrorMsg(String errorSendMsg) {
        mDialog.showMessageDialog(errorSendMsg, null);
    }
}
