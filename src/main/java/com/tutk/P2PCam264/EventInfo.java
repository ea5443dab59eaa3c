/*
 * An immutable record built from one 12-byte entry of the event-list reply. The type and status
 * are unsigned bytes (0 to 255) and eventParam is an unsigned 16-bit value (0 to 65535), as
 * EventListActivity.addEvents reads them.
 */
package com.tutk.P2PCam264;

import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * One event of a camera's event list: its type (140 for an IoT unit's report), when it happened,
 * whether it was seen (0 unread) and, for an IoT report, the unit and its state packed in
 * eventParam.
 */
final class EventInfo
{
	final int eventType;
	final AVIOCTRLDEFs.STimeDay eventTime;
	final int eventStatus;
	final int eventParam;

	EventInfo(int eventType, AVIOCTRLDEFs.STimeDay eventTime, int eventStatus, int eventParam)
	{
		this.eventType = eventType;
		this.eventTime = eventTime;
		this.eventStatus = eventStatus;
		this.eventParam = eventParam;
	}
}
