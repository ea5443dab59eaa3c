/*
 * Holds the three state codes as int constants; the private constructor keeps the class from being
 * instantiated.
 */
package com.tutk.P2PCam264.model;

/**
 * The camera's SD recording as the live view's record button shows it. The states start at 1,
 * since the switch tables index them from state - 1.
 */
public final class RecordState
{
	public static final int IDLE = 1;
	public static final int RECORDING = 2;
	public static final int UNAVAILABLE = 3;

	private static final int[] VALUES = { IDLE, RECORDING, UNAVAILABLE };

	private RecordState()
	{
	}

	public static int[] values()
	{
		// Returns a copy, so a caller that changes the array can't alter VALUES.
		return VALUES.clone();
	}
}
