/*
 * Recorder's start sets RECORDING or FAILED, and its stop sets IDLE or FAILED.
 */
package com.tutk.P2PCam264.b;

/**
 * Where a Recorder stands: ready, recording, or failed (it must be released and made anew).
 */
public enum RecorderState
{
	IDLE, RECORDING, FAILED
}
