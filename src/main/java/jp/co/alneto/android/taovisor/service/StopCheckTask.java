/*
 * Runs two seconds after onStartCommand. If the VR activity is resumed it stops the service;
 * otherwise it arms stopPending so the next level reading returns to VR.
 */
package jp.co.alneto.android.taovisor.service;

import jp.co.alneto.android.taovisor.common.TaoVisorApplication;

class StopCheckTask implements Runnable {
	final WatchingTiltNotiService service;
	StopCheckTask (WatchingTiltNotiService service) {
		this.service = service;
	}
	@Override
	public void run() {
		if ( TaoVisorApplication.isVrResumed() ) {
			service.stopSelf();
		} else {
			service.stopPending = true;
		}
	}
}
