/*
 * Supplies HttpBase with the path pieces for an update-check request; the carrier code is read
 * from manifest meta-data once, when the object is constructed.
 */
package cn.com.veltavia.http.version;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.localdata.LocalPreference;

public class HttpCheckAppNewVersion extends HttpBase {
    private static final String PersonalUrlSuffix = "androidNewUpdateCheck.do";
    private static final String PersonalBaseUrlPerface = "appController/";
    private int carrior;

    public HttpCheckAppNewVersion(Context ctx) {
        super(ctx);
        carrior = LocalPreference.getCarriorCode(ctx);
    }

    @Override
    protected String getPersonalUrl() {
        // Carrier code 3 gives "appController/3/"; a missing code gives "appController/0/".
        return PersonalBaseUrlPerface + 
        		carrior + "/";
    }

    @Override
    protected String getDoRequest() {
        return PersonalUrlSuffix;
    }

}
