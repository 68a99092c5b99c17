/*
 * Builds the request asking the server for a key: the constructor makes a pass with
 * DeviceTokenManager and encodes the phone plus device id with it, getPersonalUrl puts the cipher
 * and the pass in the path, and getPass returns that same pass.
 */
package cn.com.veltavia.http.encrypt;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

import com.veltavia.encrypt.encrypt.DeviceTokenManager;

/**
 * 获取密钥
 * 	功能描述: 请求服务器生成密钥
 * 	请求参数：     加密后的手机号 + 设备标识，以及生成的 pass
 * */
public class HttpGetSecretKey extends HttpBase {
	
	private static final String PersonalUrlSuffix = "getT.do";
	private static final String PersonalBaseUrlPerface = "encryptController/" ;
	private DeviceTokenManager encryptor;
	private String pass;
	private String cipher;
	
	public HttpGetSecretKey(Context context) {
		super(context);
		encryptor = DeviceTokenManager.getInstance(context);
		pass = encryptor.generatePass();
		// mPhone is read here, right after super(context), so later changes to mPhone never reach
		// the cipher.
		cipher = encryptor.encodeDigits(mPhone + encryptor.getDeviceId2(), pass);
	}
	
	@Override
	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

	@Override
	protected String getPersonalUrl() {
		return PersonalBaseUrlPerface + cipher + "/" + pass + "/";
	}

	public String getPass(){
		return pass;
	}

}
