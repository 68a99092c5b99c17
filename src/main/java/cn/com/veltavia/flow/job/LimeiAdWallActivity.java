/*
 * Activity that only inflates activity_limeiwall and does nothing else.
 */
package cn.com.veltavia.flow.job;

import android.app.Activity;
import android.os.Bundle;

import cn.com.veltavia.flow.R;

/**
 * The limei offer wall's page. The limei SDK is not part of the app, so its container lay_limei
 * holds a plain placeholder instead of the wall.
 */
public class LimeiAdWallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_limeiwall);
	}
}
