/*
 * Lists the QVGA bit-rate choices, each pairing a rate in kbps, from 512 down to 192, with the id
 * of the view that selects it.
 */
package com.tutk.P2PCam264.util;

import com.ahoku.smartocam.R;

public enum QvgaBitRate
{
    BR_512(512, R.id.video_settings_bit_rate_qvga_512),
    BR_256(256, R.id.video_settings_bit_rate_qvga_256),
    BR_192(192, R.id.video_settings_bit_rate_qvga_192);

    private int bitRateKbps;
    private int resourceId;

    QvgaBitRate(int bitRateKbps, int resourceId)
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
