/*
 * Maps the three resolution choices to numeric codes, QVGA 0, VGA 1 and HD 2, and to the ids of
 * the views that select them.
 */
package com.tutk.P2PCam264.util;

import com.ahoku.smartocam.R;

public enum VideoResolution
{
   QVGA(0, R.id.video_settings_resolution_qvga), VGA(1, R.id.video_settings_resolution_vga), HD(2, R.id.video_settings_resolution_hd);
   
    private int code;
    private int resourceId;

    private VideoResolution(int code, int resourceId)
    {
        this.code = code;
        this.resourceId = resourceId;
    }

    public final int getCode()
    {
        return code;
    }

    public final int getResourceId()
    {
        return resourceId;
    }
}
