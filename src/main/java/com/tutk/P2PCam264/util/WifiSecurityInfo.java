/*
 * Reduces a network's authentication-and-cipher text to one of four security constants by
 * substring search, keeping the SSID alongside; the text must not be null.
 */
package com.tutk.P2PCam264.util;

public final class WifiSecurityInfo
{
    public static final int SECURITY_NONE = 0x00;
    public static final int SECURITY_WPA = 0x02;
    public static final int SECURITY_WPA2 = 0x03;
    public static final int SECURITY_WEP = 0x04;

    private String ssid;
    private int securityType;

    public WifiSecurityInfo(String ssid_, String authAndCypher)
    {
        ssid = ssid_;

        // WPA2 is tested before WPA because any text containing "WPA2" also contains "WPA"; e.g.
        // "[WPA2-PSK-CCMP]" gives SECURITY_WPA2, while text naming none of the three gives
        // SECURITY_NONE.
        if (authAndCypher.contains("WPA2"))
        {
            this.securityType = SECURITY_WPA2;
        }
        else if (authAndCypher.contains("WPA"))
        {
            this.securityType = SECURITY_WPA;
        }
        else if (authAndCypher.contains("WEP"))
        {
            this.securityType = SECURITY_WEP;
        }
        else
        {
            securityType = SECURITY_NONE;
        }
    }

    public final String getSsid()
    {
        return ssid;
    }

    public final int getSecurityType()
    {
        return securityType;
    }

}
