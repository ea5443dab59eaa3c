/*
 * Runnable that closes the LanSearch activity when run.
 */
package com.tutk.P2PCam264;

final class FinishRunnable implements Runnable {
	
	final LanSearch search;
	
	FinishRunnable(LanSearch search) {
		this.search = search;
	}
	
	public final void run() {
		this.search.finish();
	}

}
