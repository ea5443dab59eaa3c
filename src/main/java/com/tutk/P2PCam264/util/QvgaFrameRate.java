/*
 * Lists the seven QVGA frame-rate choices, from 30 down to 1 frame per second, each tied to the id
 * of the view that selects it; getFps returns the number and getResourceId the view id.
 */
package com.tutk.P2PCam264.util;

import com.ahoku.smartocam.R;

public enum QvgaFrameRate
{
    FPS_30(30, R.id.video_settings_frame_rate_qvga_30),
    FPS_25(25, R.id.video_settings_frame_rate_qvga_25),
    FPS_20(20, R.id.video_settings_frame_rate_qvga_20),   
    FPS_15(15, R.id.video_settings_frame_rate_qvga_15),
    FPS_10(10, R.id.video_settings_frame_rate_qvga_10),
    FPS_5(5, R.id.video_settings_frame_rate_qvga_5),
    FPS_1(1, R.id.video_settings_frame_rate_qvga_1);

    private int fps;
    private int resourceId;

    QvgaFrameRate(int fps, int resourceId)
    {
        this.fps = fps;
        this.resourceId = resourceId;
    }

    public final int getFps()
    {
        return fps;
    }

    public final int getResourceId()
    {
        return resourceId;
    }
}
