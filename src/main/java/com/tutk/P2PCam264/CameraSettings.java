package com.tutk.P2PCam264;

import android.app.Activity;

/**
 * A camera's settings grid, opened from a device row's settings area (request 4).
 */
public class CameraSettings extends Activity
{
}
