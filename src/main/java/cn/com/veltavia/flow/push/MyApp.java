/*
 * Application that stores itself in a static field on create, so getInstance returns null until
 * onCreate runs. After that it starts the ad SDK and resumes the offer wall service.
 */
package cn.com.veltavia.flow.push;

import android.app.Application;

import com.selmero.AdSdkManager;
import com.selmero.os.df.OfferWallManager;

/**
 * The application; getInstance() gives its context to code that has none of its own.
 */
public class MyApp extends Application {
	private static MyApp instance;

	public static MyApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The offer wall's set-up of AppAppFragment.initYoumi, before the home tab asks for its new tasks.
		AdSdkManager.getInstance(this).init("YOUR_APP_ID", "YOUR_APP_SECRET", false);
		OfferWallManager.getInstance(this).resumeService();
	}
}
