/*
 * Builds the verification request: the path holds a token of the phone, the OS type, the stored
 * spread id and a token of the device IMEI from Tools, and the request name newverify.do can carry
 * a wn query value.
 */
package cn.com.veltavia.http.login;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.localdata.LocalPreference;

import com.veltavia.encrypt.encrypt.DeviceTokenManager;

import welvonix.util.Tools;

public class HttpVerify extends HttpBase 
{
	private static final String BaseUrlPerface = "userController/";
	private static final String UrlSuffix = "newverify.do";
	private String phone, spreadid, waitNumber;
	/**
	 * Nothing in this class assigns this value, so the path's second segment is always 0.
	 */
	private static int osType = 0;
	private Context mContext;
	
	public HttpVerify(Context context, String phone) 
	{
		super(context);
		this.phone = phone;		
		spreadid = LocalPreference.getSpreadId(context);
		// With waitNumber left null, getDoRequest adds no query string.
		this.waitNumber = null;
		this.mContext = context;
	}
	
	public HttpVerify(Context context, String phone, String waitNumber)
	{
		super(context);
		this.phone = phone;		
		spreadid = LocalPreference.getSpreadId(context);
		this.waitNumber = waitNumber;
		this.mContext = context;
	}

	@Override
	protected String getDoRequest() 
	{
		// For example, waitNumber "3" yields "newverify.do?wn=3", while null yields plain
		// "newverify.do".
		return (waitNumber == null ? UrlSuffix : UrlSuffix + "?wn=" + waitNumber);
	}
	
	@Override
	protected String getPersonalUrl() 
	{
		// createToken runs twice on every call, once for the phone and once for the IMEI, so both
		// tokens are made again each time the URL is built.
		return BaseUrlPerface + DeviceTokenManager.getInstance(mContext).createToken(phone) + "/" + osType + "/" + spreadid + "/" + DeviceTokenManager.getInstance(mContext).createToken(Tools.getIMEI(mContext)) + "/";
	}

}
