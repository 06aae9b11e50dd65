package jp.co.alneto.android.taovisor.common;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import jp.co.alneto.android.taovisor.service.LocalBinder;

/**
 * Defines callbacks for service binding, passed to bindService()
 */
final class VisorServiceConnection implements ServiceConnection {

	// ----------------------------------------------------------------------
	// オーバーライドメソッド(interface ServiceConnection)
	// ----------------------------------------------------------------------
	@Override
	public void onServiceConnected (ComponentName className, IBinder binder) {
		// Bound: cast the IBinder and keep the WatchingTiltNotiService instance
		LocalBinder localBinder = (LocalBinder)binder;
		// The cast only works for a same-process binder of type LocalBinder. It hands over the
		// service object itself.
		TaoVisorApplication.service = localBinder.getService();
		TaoVisorApplication.serviceBound = true;
	}

	@Override
	public void onServiceDisconnected (ComponentName className) {
		// Only the flag is cleared; TaoVisorApplication.service keeps the old reference.
		TaoVisorApplication.serviceBound = false;
	}

}
