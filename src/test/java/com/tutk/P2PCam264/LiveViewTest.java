package com.tutk.P2PCam264;

import static com.tutk.P2PCam264.Devices.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest
{
	@Test
	public void tappingAConnectedCameraShowsItsVideoStatusAndStatistics()
	{
		MainActivity main = startWith("AAAAAAAAAAAAAAAAAAA1", "2.2.0.1");
		tapRow(main, 0);
		LiveViewActivity live = follow(main, LiveViewActivity.class);
		Camera camera = camera(0);
		assertTrue(camera.isShowing(0));

		Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.RED);
		camera.deliverFrame(0, frame);
		idle();

		assertEquals("640x480", live.resolutionText.getText().toString());
		assertEquals(live.getString(R.string.connmode_p2p), live.connectionModeText.getText().toString());
		assertEquals("1", live.frameRateText.getText().toString());
		assertEquals(Color.RED, live.cameraSession.Snapshot(0).getPixel(1, 1));
	}
}
