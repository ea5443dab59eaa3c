/*
 * A value object for one LAN search hit; only uid and ip are kept.
 */
package com.tutk.P2PCam264;

/**
 * One camera a LAN search found: its UID and IP as text.
 */
final class LanSearchResult
{
	final String uid;
	final String ip;

	LanSearchResult(Object owner, String uid, String ip)
	{
		this.uid = uid;
		this.ip = ip;
	}
}
