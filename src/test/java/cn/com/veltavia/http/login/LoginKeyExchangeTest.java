package cn.com.veltavia.http.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.Manifest;
import android.app.Application;

import com.google.gson.Gson;
import com.veltavia.encrypt.encrypt.DeviceTokenManager;

import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.GetSecretKeyResult;
import cn.com.veltavia.http.bean.LoginResultNew;
import cn.com.veltavia.http.bean.UserInfo;
import cn.com.veltavia.http.bean.VerifyResult;
import cn.com.veltavia.http.encrypt.HttpGetSecretKey;
import cn.com.veltavia.http.user.HttpGetUserInfo;
import cn.com.veltavia.localdata.LocalPreference;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import stubserver.ServerTestSupport;

/** Log-in, key exchange and user info against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginKeyExchangeTest {

	@Rule
	public ServerTestSupport server = new ServerTestSupport();

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void phoneLogsInGetsKeyAndReadsZeroPoints() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		String phone = "13800138000";

		LoginResultNew login = new Gson().fromJson(get(new HttpNewLogin(app, phone, "ab12cd")), LoginResultNew.class);
		assertTrue(login.isSucess());
		final String[] sms = new String[1];
		new FinalHttp().get(login.getResult(), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object response) {
				sms[0] = "sent";
			}
		});
		ServerTestSupport.waitFor(() -> sms[0] != null);
		assertEquals("ab12cd", server.get().sentCode(phone));

		assertTrue(new Gson().fromJson(get(new HttpVerify(app, phone)), VerifyResult.class).isSucess());
		LocalPreference.savePhoneNumber(app, phone);

		HttpGetSecretKey keyRequest = new HttpGetSecretKey(app);
		GetSecretKeyResult key = new Gson().fromJson(get(keyRequest), GetSecretKeyResult.class);
		assertTrue(key.isSuccess());
		DeviceTokenManager.getInstance(app).decodeAndStorePrefix(key.getResult(), keyRequest.getPass());

		UserInfo user = new Gson().fromJson(get(new HttpGetUserInfo(app)), UserInfo.class);
		assertEquals(phone, user.getPkUser());
		assertEquals(0, user.getUserScore());
	}

	@Test
	public void keyExchangeForUnknownPhoneIsRefused() {
		LocalPreference.savePhoneNumber(app, "13900000000");
		GetSecretKeyResult key = new Gson().fromJson(get(new HttpGetSecretKey(app)), GetSecretKeyResult.class);
		assertFalse(key.isSuccess());
		assertEquals("对不起，没有您的手机号信息，您可能尚未注册，请注册后登录！", key.getResult());
	}

	/** Runs the request and answers its body; fails on a refusal. */
	private static String get(HttpBase request) {
		final Object[] answer = new Object[1];
		request.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSucess(String response) {
				answer[0] = response;
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
				answer[0] = errNo;
			}
		});
		ServerTestSupport.waitFor(() -> answer[0] != null);
		assertTrue("refused: " + answer[0], answer[0] instanceof String);
		return (String) answer[0];
	}
}
