/*
 * Lists the HD bit-rate choices, each pairing a rate in kbps, from 2048 down to 1024, with the id
 * of the view that selects it.
 */
package com.tutk.P2PCam264.util;

import com.ahoku.smartocam.R;

public enum HdBitRate
{
    BR_2M(2048, R.id.video_settings_bit_rate_hd_2048),
    BR_1_5M(1536, R.id.video_settings_bit_rate_hd_1536),
    BR_1M(1024, R.id.video_settings_bit_rate_hd_1024);

    private int bitRateKbps;
    private int resourceId;

    HdBitRate(int bitRateKbps, int resourceId)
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
