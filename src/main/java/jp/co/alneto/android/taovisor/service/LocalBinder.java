package jp.co.alneto.android.taovisor.service;

import android.os.Binder;

/**
 * Binder that hands the WatchingTiltNotiService instance to bound clients.
 */
public class LocalBinder extends Binder {
	final WatchingTiltNotiService service;

    public LocalBinder (WatchingTiltNotiService service) {
    	this.service = service;
    }

    /**
     * Returns the service object itself, which only works for clients in the same process.
     */
    public WatchingTiltNotiService getService() {
        return service;
    }
}
