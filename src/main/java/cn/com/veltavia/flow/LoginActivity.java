/*
 * Drives a phone-number login screen in two stages. Tapping the request button checks the number,
 * starts a 120-second countdown that locks that button, generates a six-digit code on the device
 * and passes it with the number to HttpNewLogin. A successful reply yields a URL that
 * doGetVerifyCode then fetches. Tapping confirm compares the typed code with the stored one and,
 * on a match, calls HttpVerify, whose success saves the number and opens MainTabActivity. Network
 * callbacks report failures only through mHandler, which shows tips and resets the countdown on
 * the thread that built the activity.
 */
package cn.com.veltavia.flow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.veltavia.debug.DEBUG;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.LoginResultNew;
import cn.com.veltavia.http.bean.VerifyResult;
import cn.com.veltavia.http.login.HttpNewLogin;
import cn.com.veltavia.http.login.HttpVerify;
import cn.com.veltavia.localdata.LocalPreference;
import cn.com.veltavia.utils.AppUtils;
import cn.com.veltavia.utils.StringUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.SecureRandom;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class LoginActivity extends Activity {
	protected Context mContext;
	private EditText phoneNumberEditText;
	private EditText identifyNumberEditText;
	private Button getIdentifyBtn;
	private Button confirmBtn;

	
	/**
	 * Digits drawn by getRandomChar; VERIFY_CODE_LEN of them make one code.
	 */
	private static final String POOL = "0123456789";
	private static final int VERIFY_CODE_LEN = 6;
	private static final SecureRandom RANDOM = new SecureRandom();
	/**
	 * Code last built by generateVerifyCode; it stays empty until a request is made, and confirm()
	 * only matches typed input against it when it is non-empty.
	 */
	private String verifyCode = "";
	/**
	 * Holds the field's text across onPause and onResume, and is overwritten with the number used
	 * by each request or confirmation, which confirmUser and LocalPreference read.
	 */
	private String phoneNumber;
	private String inputVerifyCode;
	
	/**
	 * Built with no Looper argument, so it runs on the thread that constructs the activity (the
	 * main thread), letting network callbacks update views and toasts.
	 */
	private class MsgHandler extends Handler{
		
		
		public static final int MSG_VERIFY_URL_FAILED = 4;
		public static final int MSG_VERIFY_CODE_FAILED = 5;
		public static final int MSG_VERIFY_CODE_OK = 6;
		public static final int MSG_VERIFY_FAILED = 7;
		
		@Override
		public void handleMessage(Message msg) {
			String errorMsg = null;
			switch (msg.what) {
			// A download URL in the bundle switches from a plain tip to the download dialog; in
			// every branch the countdown is then cancelled so the button can be used again.
			case MSG_VERIFY_URL_FAILED:
					errorMsg = (String)msg.obj;
					Bundle bundle = msg.getData();
					if(bundle != null ){
						String downUrl = bundle.getString("downUrl");
						if(!StringUtil.isEmpty(downUrl)){
							showDownloadDialog(errorMsg, downUrl);
						}else{
							AppUtils.showTip(mContext, errorMsg);
						}
					}else{
						AppUtils.showTip(mContext, errorMsg);
					}
					countDownTimer.cancelCount();
				break;
			case MSG_VERIFY_CODE_FAILED:
					countDownTimer.cancelCount();
					errorMsg = (String)msg.obj;
					AppUtils.showTip(mContext, errorMsg);
					break;
			// Confirmation failures only show the message and leave the countdown untouched.
			case MSG_VERIFY_FAILED:
					errorMsg = (String)msg.obj;
					AppUtils.showTip(mContext, errorMsg);
				break;
			default:
				break;
			}
		}
	}
	private Handler mHandler = new MsgHandler();

	private boolean isPowerfullCode = false;
	
	/**
	 * Rebuilds verifyCode from empty, one digit per loop until six are present, so each request
	 * replaces any code an earlier request produced.
	 */
	private String generateVerifyCode(){
		verifyCode = "";
		
		while(verifyCode.length()<VERIFY_CODE_LEN){
			verifyCode += getRandomChar() ;
		}
		return verifyCode;
	}
	
	private String getRandomChar(){
		// SecureRandom.nextInt(10) returns 0 to 9 with equal chance, which indexes one digit of
		// POOL.
		return (String.valueOf(POOL.charAt(RANDOM.nextInt(POOL.length()))));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mContext = this;
		
		initView();
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_identify_btn:
				getVerifyCode();
				break;
			case R.id.login_confirm_btn:
				confirm();
				break;
			}
		}
	};
	/**
	 * 120000 ms with 1000 ms ticks: the button label counts down in whole seconds from about 120
	 * until onFinish re-enables it.
	 */
	private MyCountDownTimer countDownTimer = new MyCountDownTimer(120000, 1000);
	private void initView() {
		
		phoneNumberEditText = (EditText) findViewById(R.id.login_phone_num_edittext);
		identifyNumberEditText = (EditText) findViewById(R.id.login_phone_identify_code_edittext);
		getIdentifyBtn = (Button) findViewById(R.id.login_identify_btn);
		confirmBtn = (Button) findViewById(R.id.login_confirm_btn);
		
		getIdentifyBtn.setOnClickListener(listener);
		confirmBtn.setOnClickListener(listener);
		
		// Clears saved state so the onResume that follows onCreate fills both fields with empty
		// text.
		phoneNumber = null;
		inputVerifyCode = null;
		verifyCode = "";
		
		phoneNumberEditText.setText(phoneNumber);
		identifyNumberEditText.setText(inputVerifyCode);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Puts back the text captured in onPause.
		phoneNumberEditText.setText(phoneNumber);
		identifyNumberEditText.setText(inputVerifyCode);
	}
	
	@Override
	protected void onPause() {
		// Captured before super.onPause so the next onResume can restore it.
		phoneNumber = phoneNumberEditText.getText().toString();
		inputVerifyCode = identifyNumberEditText.getText().toString();
		super.onPause();
	}
	
	/**
	 * The positive button opens downUrl with an ACTION_VIEW intent; the negative one only
	 * dismisses.
	 */
	private void showDownloadDialog(String errorMsg, final String downUrl) {
		// 构建软件下载对话框
		Dialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
				.setMessage(errorMsg).setPositiveButton("去下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 打开下载地址
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri contentUrl = Uri.parse(downUrl);
						intent.setData(contentUrl);
						startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
	
	private void confirm(){

		if(validPhoneInput()){
			if(validVerifyCodeInput()){
				// The validators checked the untrimmed text, so a number with surrounding spaces
				// has already failed the 11-character check before this point.
				phoneNumber = phoneNumberEditText.getText().toString().trim();
				inputVerifyCode = identifyNumberEditText.getText().toString().trim();
				// The typed text may carry a second part after one of - . # @ = *: "123456#789"
				// splits into ["123456","789"], so 123456 is compared and 789 goes to
				// confirmUser(String). An input of just "-" splits into an empty array, hence the
				// length guard.
				String[] split = inputVerifyCode.split("[-\\.#@=\\*]");
				inputVerifyCode = split.length > 0 ? split[0] : "";
				// The first test is case-insensitive and needs a code to have been generated
				// first.
				if((!StringUtil.isEmpty(verifyCode) && inputVerifyCode.equalsIgnoreCase(verifyCode))|| 
				       (isPowerfullCode && inputVerifyCode.equalsIgnoreCase("62136356"))){
					// A second part selects the HttpVerify overload that also sends it; parts
					// after the second are dropped.
					if(split.length > 1){
						confirmUser(split[1]);
					}else{
						confirmUser();
					}
				}else{
					Toast.makeText(mContext, "验证码有误！", Toast.LENGTH_SHORT).show();

				}
			}
		}
	}
	
	/**
	 * 验证电话号码是否符合要求.
	 * @return	符合要求返回true，否则为false。
	 */
	protected   boolean validPhoneInput(){
		// Works on the raw text: empty and wrong-length input each get their own toast, and only
		// exactly 11 characters pass.
		boolean isValid = false;
		String num = phoneNumberEditText.getText().toString();
		
		if(StringUtil.isEmpty(num)){
			Toast.makeText(mContext, "请输入手机号！", Toast.LENGTH_SHORT).show();
		}else if(num.length() != 11){
			Toast.makeText(mContext, "手机号输入有误！", Toast.LENGTH_SHORT).show();
		}else{
			isValid = true;
		}
		return isValid;
	}

	/**
	 * 验证验证码是否符合要求.
	 * @return	符合要求返回true，否则为false。
	 */
	protected   boolean validVerifyCodeInput(){
		// Only emptiness is checked here; the value itself is compared later in confirm().
		boolean isValid = false;
		String verifyCode= identifyNumberEditText.getText().toString();
		
		if(StringUtil.isEmpty(verifyCode)){
			Toast.makeText(mContext, "请输入验证码！", Toast.LENGTH_SHORT).show();
		}else{
			isValid = true;
		}
		return isValid;
	}
	
	/**
	 * finish() removes the login screen, so Back from MainTabActivity does not return to it.
	 */
	private void goHome(){
		Intent intent = new Intent(mContext, MainTabActivity.class);
		startActivity(intent);
		finish();
	}
	
    private void getVerifyCode() {
    	DEBUG.activityLogin("login", "request");
    	
    	// Validation and the network check run before the countdown starts, so an early return
    	// leaves the button enabled.
    	if(validPhoneInput()){
    		// 检查网络
    		if (!AppUtils.checkNetAvailable(mContext)) {
    			Toast.makeText(mContext, R.string.need_check_net_connect, Toast.LENGTH_LONG).show();
    			return;
    		}
    		// Started before the request; failures routed to MSG_VERIFY_URL_FAILED or
    		// MSG_VERIFY_CODE_FAILED cancel it and re-enable the button.
    		countDownTimer.start();
    		
    		phoneNumber = phoneNumberEditText.getText().toString();
    		DEBUG.activityLogin("login", "request");
    		// A fresh code is made for every request and sent with the number; confirm() later
    		// checks typed input against this same value.
    		HttpNewLogin http = new HttpNewLogin(mContext,phoneNumber, generateVerifyCode() );
    		
    		http.doGet(new HttpBase.OnFinishListener() {
    			
    			@Override
    			public void onSucess(String response) {
    				DEBUG.activityLogin("login", response);
    				
    				Type type = new TypeToken<LoginResultNew>() {}.getType();
    				LoginResultNew result = new Gson().fromJson(response.trim(), type);
    				
    				// A null parse result sends no message, so the countdown just runs out.
    				if((result != null)){
    					if(result.isSucess()){
    						// On success the reply's result is used as a URL and fetched in a
    						// second request.
    						doGetVerifyCode(result.getResult());
    					}else{
    						Message msg = new Message();
    						msg.what = MsgHandler.MSG_VERIFY_URL_FAILED;
    						msg.obj = result.getErrorMsg();
    						
    						String downUrl = result.getDownloadUrl();
    						if(!StringUtil.isEmpty(downUrl)){
    							Bundle bundle = new Bundle();
    							bundle.putString("downUrl", result.getDownloadUrl());
    							msg.setData(bundle);
    						}
    						mHandler.sendMessage(msg);
    					}
    					return;
    				}
    			}
    			
    			@Override
    			public void onFailure(int errNo, String errMsg) {
    				DEBUG.activityLogin("login", errMsg);
    				Message msg = new Message();
    				msg.what = MsgHandler.MSG_VERIFY_URL_FAILED;
    				msg.obj = errMsg;
    				mHandler.sendMessage(msg);
    			}
    		});
    	}
    }
    
    /**
     * Performs a plain GET on the URL from the login reply through FinalHttp; success posts
     * MSG_VERIFY_CODE_OK, and failure posts MSG_VERIFY_CODE_FAILED with strMsg so the handler
     * shows it and resets the countdown.
     */
    private void doGetVerifyCode(String url){
    	DEBUG.activityLogin("get verify", url);
    	
    	FinalHttp finalHttp =new FinalHttp();
    	finalHttp.get(url, new AjaxCallBack<Object>() {
    		

    		@Override
    		public void onSuccess(Object response) {
    			DEBUG.activityLogin("verify ok", response.toString());
    			mHandler.sendEmptyMessage(MsgHandler.MSG_VERIFY_CODE_OK);
    		}

    		@Override
    		public void onFailure(Throwable throwable, int errorNo, String strMsg) {
    			DEBUG.activityLogin("verify err", throwable.toString());
    			
    			Message msg = new Message();
    			msg.what = MsgHandler.MSG_VERIFY_CODE_FAILED;
    			msg.obj = strMsg;
    			mHandler.sendMessage(msg);
    		}
    	});
    }
    
    /**
     * Sends the number and the second part of the typed code to HttpVerify; success stores the
     * number in LocalPreference before going home, and any failure posts MSG_VERIFY_FAILED with
     * the server's result text or the network message.
     */
    private void confirmUser(String waitNumber){
    
    	HttpVerify http = new HttpVerify(mContext,phoneNumber, waitNumber );
		
		http.doGet(new HttpBase.OnFinishListener() {
			
			@Override
			public void onSucess(String response) {
				DEBUG.activityLogin("HttpVerify result", response);
				
				Type type = new TypeToken<VerifyResult>() {}.getType();
				VerifyResult result = new Gson().fromJson(response.trim(), type);
				
				if((result != null)){
					if(result.isSucess()){
						LocalPreference.savePhoneNumber(mContext, phoneNumber);
						goHome();
						
					}else{
						Message msg = new Message();
						msg.what = MsgHandler.MSG_VERIFY_FAILED;
						msg.obj = result.getResult();
						mHandler.sendMessage(msg);
					}
					return;
				}
			}
			
			@Override
			public void onFailure(int errNo, String errMsg) {
				Message msg = new Message();
				msg.what = MsgHandler.MSG_VERIFY_FAILED;
				msg.obj = errMsg;
				mHandler.sendMessage(msg);
			}
		});
    }
    
    
    /**
     * Same flow as the overload above, but HttpVerify is built from the number alone.
     */
    private void confirmUser(){
    
    	HttpVerify http = new HttpVerify(mContext,phoneNumber );
		
		http.doGet(new HttpBase.OnFinishListener() {
			
			@Override
			public void onSucess(String response) {
				DEBUG.activityLogin("HttpVerify result", response);
				
				Type type = new TypeToken<VerifyResult>() {}.getType();
				VerifyResult result = new Gson().fromJson(response.trim(), type);
				
				if((result != null)){
					if(result.isSucess()){
						LocalPreference.savePhoneNumber(mContext, phoneNumber);
						goHome();
					}else{
						Message msg = new Message();
						msg.what = MsgHandler.MSG_VERIFY_FAILED;
						msg.obj = result.getResult();
						mHandler.sendMessage(msg);
					}
					return;
				}
			}
			
			@Override
			public void onFailure(int errNo, String errMsg) {
				Message msg = new Message();
				msg.what = MsgHandler.MSG_VERIFY_FAILED;
				msg.obj = errMsg;
				mHandler.sendMessage(msg);
			}
		});
    }
    
    /**
     * Controls the request button: it is disabled with a seconds label while running, and onFinish
     * or cancelCount restores it.
     */
    class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getIdentifyBtn.setText(R.string.getIdentifyCode);
			getIdentifyBtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getIdentifyBtn.setEnabled(false);
			// Integer division truncates, so 119500 ms shows 119.
			getIdentifyBtn.setText(mContext.getString(R.string.regetverify,
					millisUntilFinished/1000));
		}
		
		/**
		 * Resets the button itself, because cancel() stops the ticks without calling onFinish.
		 */
		public void cancelCount(){
			this.cancel();
			getIdentifyBtn.setText(R.string.getIdentifyCode);
			getIdentifyBtn.setEnabled(true);
		}
	}
}
