/*
 * Supplies HttpBase with the path pieces for a second update-check request, whose path also
 * carries mPhone, the carrier code and the installed version code. All of these except mPhone are
 * fixed at construction.
 */
package cn.com.veltavia.http.version;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.localdata.LocalPreference;

public class HttpFUpdateCheck extends HttpBase {
	private static final String PersonalUrlSuffix = "androidFUpdateCheck.do";
	private static final String PersonalBaseUrlPerface = "appController/";
	private int carrior;
	private int ver;

	public HttpFUpdateCheck(Context ctx) {
		super(ctx);
		carrior = LocalPreference.getCarriorCode(ctx);
		PackageManager mang = ctx.getPackageManager();
		// Version 1 is kept if the package lookup throws.
		ver = 1;
		try {
			ver = mang.getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getPersonalUrl() {
		// Phone "p", carrier 3 and version 12 give "appController/p/3/12/".
		return PersonalBaseUrlPerface + mPhone + "/" + carrior + "/" + ver
				+ "/";
	}

	@Override
	protected String getDoRequest() {
		return PersonalUrlSuffix;
	}

}
