/*
 * Lists the VGA bit-rate choices, each pairing a rate in kbps, from 1536 down to 512, with the id
 * of the view that selects it.
 */
package com.tutk.P2PCam264.util;

import com.ahoku.smartocam.R;

public enum VgaBitRate
{
    BR_1_5M(1536, R.id.video_settings_bit_rate_vga_1536),
    BR_1M(1024, R.id.video_settings_bit_rate_vga_1024),
    BR_512(512, R.id.video_settings_bit_rate_vga_512);

    private int bitRateKbps;
    private int resourceId;

    VgaBitRate(int bitRateKbps, int resourceId)
    {
        this.bitRateKbps = bitRateKbps;
        this.resourceId = resourceId;
    }

    public final int getBitRate()
    {
        return bitRateKbps;
    }

    public final int getResourceId()
    {
        return resourceId;
    }
}
