package cn.com.veltavia.flow.push;

import android.app.Application;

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
	}
}
