/*
 * Runs on a Handler two seconds after onStartCommand. It posts the notification on a new thread
 * only while FragmentVRActivity is not in the resumed state.
 */
package jp.co.alneto.android.taovisor.service;

import jp.co.alneto.android.taovisor.common.TaoVisorApplication;

class NotifyStartTask implements Runnable {
	final WatchingTiltNotiService service;
	NotifyStartTask (WatchingTiltNotiService service) {
		this.service = service;
	}
	@Override
	public void run() {
		if ( !TaoVisorApplication.isVrResumed() ) {
			new Thread(null, service.notifyRunnable, "NotifyingService").start();
		}
	}
}
