/*
 * Runs the launcher path once and reports what it finds, checking nothing: idling the splash delay
 * makes the splash start its next activity, and that intent builds MainActivity, whose camera list
 * is printed and whose drawing is saved.
 */
package com.tutk.P2PCam264;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the app as the launcher does, under
 * Robolectric, prints what the main screen shows and draws it on a 360x640 portrait screen to
 * target/main-screen.png. It plays the host only; no camera answers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screens.PHONE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Idling exactly SPLASH_DELAY_MS runs the splash screen's delayed start of its next
		// activity.
		ShadowLooper.idleMainLooper(SplashScreenActivity.SPLASH_DELAY_MS, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("launcher: " + splash.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());

		// Building main from the splash screen's own intent keeps any extras it carries.
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println("cameras: " + MainActivity.deviceList.size());
		for (DeviceInfo device : MainActivity.deviceList)
			System.out.println("  " + device.nickname + " | " + device.uid + " | " + device.connStatus);

		Bitmap bitmap = Screens.draw(main);
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png))
		{
			// PNG is lossless, so the quality of 100 is ignored; try-with-resources closes the
			// file even if compress throws.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getPath());
	}
}
