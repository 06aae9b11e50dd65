/*
 * Posts the tilt-monitoring notification by calling the service's showNotification.
 * NotifyStartTask runs it on its own thread.
 */
package jp.co.alneto.android.taovisor.service;

import jp.co.alneto.android.taovisor.R;

class NotificationPostTask implements Runnable {
	final WatchingTiltNotiService service;
	NotificationPostTask (WatchingTiltNotiService service) {
		this.service = service;
	}
	@Override
	public void run() {
		service.showNotification(R.drawable.notification, "WatchingTiltNotiService");
	}
}
