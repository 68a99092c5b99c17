/*
 * Base for the app's HTTP requests: subclasses supply the path pieces, and the base joins them
 * into a URL, sends a GET or POST through FinalHttp and passes the result to a single
 * OnFinishListener. The URL is base + getPersonalUrl() + getDoRequest(), so subclasses end their
 * personal part with "/" and return the action name as the request. The listener lives in one
 * field per instance, set by the listener-taking overloads or by setOnFinishListener, and is read
 * only when a callback fires. If one instance runs overlapping requests, both results go to
 * whichever listener was set last. The user's phone number is read once at construction for
 * subclasses to use in their paths.
 */
package cn.com.veltavia.http;

import android.content.Context;
import android.util.Log;

import cn.com.veltavia.localdata.LocalPreference;

import java.util.Iterator;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public abstract class HttpBase {

	private static final String TAG = "HttpBase";
	
	private static final String BASE_URL = "http://203.0.113.1/WelvoNixServer/";

	protected Context mContext;

	/**
	 * Read from LocalPreference only in the constructor, so a later change to the stored number is
	 * not seen by an existing instance.
	 */
	protected String mPhone;

	public HttpBase(Context context) {
		mContext = context;
		mPhone = LocalPreference.getPhoneNumber(mContext);
	}
	
	protected String getBaseUrl(){
		return BASE_URL;
	};

	protected abstract String getPersonalUrl();

	protected abstract String getDoRequest();
	
	/**
	 * For HttpGetAd with phone P this gives the base + "adController/P/" + "getAllAdcoms.do".
	 */
	protected String getFinalUrl(){
		return getBaseUrl() + getPersonalUrl() + getDoRequest();
	}

	public static interface OnFinishListener {

		public void onSucess(String response);

		public void onFailure(int errNo, String errMsg);
	}

	private OnFinishListener mFinishListener;

	public void doGet(OnFinishListener listener) {
		mFinishListener = listener;
		doGet();
	}

	public void doPost(AjaxParams params, OnFinishListener listener) {
		mFinishListener = listener;
		doPost(params);
	}
	
	public void doPost(Map values, OnFinishListener listener) {
		mFinishListener = listener;
		doPost(values);
	}

	/**
	 * With no listener set, results go to AjaxCallBack's own default handlers. The response is
	 * cast to String, so the body must arrive as text.
	 */
	public void doGet() {
		FinalHttp fh = new FinalHttp();
		fh.get(getFinalUrl(), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object response) {
				if (mFinishListener != null) {
					mFinishListener.onSucess((String) response);
				} else {
					super.onSuccess(response);
				}
			}

			@Override
			public void onFailure(Throwable throwable, int errorNo,
					String strMsg) {
				if (mFinishListener != null) {
					mFinishListener.onFailure(errorNo, strMsg);
				} else {
					super.onFailure(throwable, errorNo, strMsg);
				}
			}
		});
	}
	
	/**
	 * Logs the full URL before posting the given parameters unchanged.
	 */
	public void doPost(AjaxParams params){
		Log.d(TAG, "final url=" + getFinalUrl());
		FinalHttp fh = new FinalHttp();
		fh.post(getFinalUrl(), params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object response) {
				if (mFinishListener != null) {
					mFinishListener.onSucess((String) response);
				} else {
					super.onSuccess(response);
				}
			}

			@Override
			public void onFailure(Throwable throwable, int errorNo,
					String strMsg) {
				if (mFinishListener != null) {
					mFinishListener.onFailure(errorNo, strMsg);
				} else {
					super.onFailure(throwable, errorNo, strMsg);
				}
			}
		});
	}
	
	/**
	 * Each map value is cast to String, so a value of another type throws ClassCastException
	 * before any request is sent.
	 */
	public void doPost(Map values){
		Log.d(TAG, "final url=" + getFinalUrl());
		
		  AjaxParams params = new AjaxParams();
		  Iterator<String> iter = values.keySet().iterator();
		  while (iter.hasNext()) {
		   String key = iter.next();
		   String value = (String) values.get(key);
		   
		   params.put(key, value);
		  }
		
		FinalHttp fh = new FinalHttp();
		fh.post(getFinalUrl(), params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object response) {
				if (mFinishListener != null) {
					mFinishListener.onSucess((String) response);
				} else {
					super.onSuccess(response);
				}
			}

			@Override
			public void onFailure(Throwable throwable, int errorNo,
					String strMsg) {
				if (mFinishListener != null) {
					mFinishListener.onFailure(errorNo, strMsg);
				} else {
					super.onFailure(throwable, errorNo, strMsg);
				}
			}
		});
	}

	public void setOnFinishListener(OnFinishListener listener) {
		mFinishListener = listener;
	}
}
