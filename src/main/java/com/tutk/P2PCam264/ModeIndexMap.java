package com.tutk.P2PCam264;

import com.tutk.P2PCam264.model.RecordState;

// Switch table mapping RecordState values to case numbers
final class ModeIndexMap {
	
	/**
	 * Indexed by state minus one. A slot left at 0 matches no case in the switch.
	 */
	static final int[] modeIndex = new int[RecordState.values().length];

	static {
		try {
			modeIndex[RecordState.IDLE - 1] = 1;
		} catch (NoSuchFieldError ex) {
		}
		try {
			modeIndex[RecordState.RECORDING - 1] = 2;
		} catch (NoSuchFieldError ex) {
		}
	}
}
