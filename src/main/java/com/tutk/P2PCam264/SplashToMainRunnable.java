/*
 * Leaves the splash screen for MainActivity and fades between the two.
 */
package com.tutk.P2PCam264;

import android.content.Intent;

import com.ahoku.smartocam.R;

final class SplashToMainRunnable
  implements Runnable
{
  final SplashScreenActivity activity;

  SplashToMainRunnable(SplashScreenActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    Intent intent = new Intent(activity, MainActivity.class);
    activity.startActivity(intent);
    activity.finish();
    // Placed after startActivity and finish so the animations apply to this switch.
    activity.overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
  }
}
