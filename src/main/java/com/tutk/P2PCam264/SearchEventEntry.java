/*
 * Holds one saved event search: the event type plus the start and stop instants in milliseconds.
 */
package com.tutk.P2PCam264;

final class SearchEventEntry {
	final SearchEventActivity activity;
	public int eventType;
	public long startTime;
	public long stopTime;
	
	public SearchEventEntry (final SearchEventActivity activity, int eventType, long startTime, long stopTime) {
		this.activity = activity;
		this.eventType = eventType;
		this.startTime = startTime;
		this.stopTime = stopTime;
	}
}
