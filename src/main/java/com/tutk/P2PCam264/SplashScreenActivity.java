/*
 * Shows the splash layout and posts a SplashToMainRunnable on a Handler created in onCreate. That
 * Handler is bound to the main thread's looper, so the runnable runs there SPLASH_DELAY_MS (2000
 * ms) later.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.ahoku.smartocam.R;

/**
 * The launcher screen: the splash picture, then the device list after a short pause.
 */
public class SplashScreenActivity extends Activity
{
	static final long SPLASH_DELAY_MS = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		new Handler().postDelayed(new SplashToMainRunnable(this), SPLASH_DELAY_MS);
	}
}
