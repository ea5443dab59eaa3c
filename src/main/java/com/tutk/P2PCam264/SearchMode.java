/*
 * Chooses LanSearchTask's scan; NO_SEARCH reaches that task's default two-round scan.
 */
package com.tutk.P2PCam264;

public enum SearchMode {
	NO_SEARCH,
	SHORT_SEARCH,
	LONG_SEARCH
}
