/*
 * Watches device tilt and sends the user back to the VR screen when the device is level again.
 * TaoVisorApplication starts and binds the service. onStartCommand registers accelerometer and
 * magnetometer listeners and schedules NotifyStartTask and StopCheckTask, each two seconds later.
 * onSensorChanged combines the latest readings into pitch and roll in degrees and updates
 * tiltState, which uses different thresholds for entering and leaving each state. When tiltState
 * is 0 and StopCheckTask has set stopPending, returnToVrAndStop launches LoadingActivity aimed at
 * FragmentVRActivity, vibrates and stops the service. onDestroy and stopMonitoring unregister the
 * sensors; onDestroy also cancels the notification.
 */
package jp.co.alneto.android.taovisor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;

import java.util.List;

import jp.co.alneto.android.taovisor.FragmentVRActivity;
import jp.co.alneto.android.taovisor.LoadingActivity;
import jp.co.alneto.android.taovisor.R;

/**
 * 機器の傾きを監視し、傾きが戻ったらVR画面に復帰させます。
 */
public class WatchingTiltNotiService extends Service implements SensorEventListener{

	// ----------------------------------------------------------------------
	// インスタンス変数
	// ----------------------------------------------------------------------
	private final IBinder binder = new LocalBinder(this);
	/**
	 * Set in onCreate, which always runs before onStartCommand and before any posted task.
	 */
	private Context context;

	private SensorManager sensorManager;
	private Vibrator vibrator;

	/**
	 * getRotationMatrix and remapCoordinateSystem accept 16-element (4x4) matrices as well as
	 * 9-element ones.
	 */
	private float[] rotationMatrix = new float[16];
	private float[] remappedMatrix = new float[16];
	private float[] inclinationMatrix = new float[16];
	private float[] orientation = new float[3];
	private float[] geomagnetic;
	/**
	 * Latest readings per sensor type. They are replaced by clones, so reuse of event.values does
	 * not change them. Null until that sensor type has reported.
	 */
	private float[] gravity;

	/** 通知の送信・取消に使う */
	private NotificationManager notificationManager;
	/** -1：不明、0：傾いていない、1：傾いている */
	private int tiltState = -1;

	/** 傾きが戻ったらVR画面に復帰してよいかどうか */
	boolean stopPending = false;

	/** 終了判定を遅延実行するHandler */
	private Handler handler;

	/** 実際に通知をあげるタスク */
	Runnable notifyRunnable = new NotificationPostTask(this);

	// ----------------------------------------------------------------------
	// パブリックメソッド
	// ----------------------------------------------------------------------
	/**
	 * システム通知を開始します。
	 */
	final void showNotification (int resIdImage, CharSequence ticker) {
		// title for the notification
		CharSequence title = context.getString(R.string.tilt_monitoring);

		// Built the same way as in returnToVrAndStop, but without EXTRA_HAVE_TO_CONFIRM.
		Intent mainActIntent = new Intent(context, LoadingActivity.class);
		mainActIntent.putExtra("EXTRA_PACKAGE_NAME", context.getPackageName());
		mainActIntent.putExtra("EXTRA_CLASS_NAME", FragmentVRActivity.class.getName());
		mainActIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mainActIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mainActIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pMainActIntent =
	    		PendingIntent.getActivity(this, 0, mainActIntent, 0);

		// Posted under the id R.layout.activity_vr_loading, the same id onDestroy cancels.
		Notification notification =
	    		new Notification.Builder(context)
				    .setSmallIcon(R.drawable.notification)
				    .setContentTitle(title)
				    .setContentIntent(pMainActIntent)
				    .build();

		// Send the notification.
		notificationManager.notify(R.layout.activity_vr_loading, notification);
	}

	/**
	 * 元のアプリに制御を戻します。
	 */
	private void returnToVrAndStop () {
		// Cleared and the listener removed before launching, so later sensor events cannot trigger
		// a second launch.
		stopPending = false;
		// 新しくVRを開始するので、完全終了処理はsensorのunregisterとstopSelf
		if ( null != sensorManager ) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
		stopSelf();

		// 元のアプリに制御を戻す
		Intent mainActIntent = new Intent(context, LoadingActivity.class);
		mainActIntent.putExtra("EXTRA_PACKAGE_NAME", context.getPackageName());
		mainActIntent.putExtra("EXTRA_CLASS_NAME", FragmentVRActivity.class.getName());
		mainActIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mainActIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mainActIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Set to false only on this tilt-return path; the notification's intent leaves it out.
		mainActIntent.putExtra("EXTRA_HAVE_TO_CONFIRM", false);
		startActivity(mainActIntent);
		// A 50 ms buzz signals the return. vibrator was obtained in onCreate.
		vibrator.vibrate(50);
	}

	public void stopMonitoring () {
		// The null check lets repeated calls, or a call after returnToVrAndStop or onDestroy, skip
		// unregistering.
		if ( null != sensorManager ) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}

		stopSelf();
	}

	// ----------------------------------------------------------------------
	// オーバーライドメソッド(interface SensorEventListener)
	// ----------------------------------------------------------------------
	@Override
	public void onAccuracyChanged (Sensor sensor, int accuracy) {
		// Do nothing.
	}

	@Override
	public IBinder onBind (Intent intent) {
		return binder;
	}

	// ----------------------------------------------------------------------
	// オーバーライドメソッド
	// ----------------------------------------------------------------------
	@Override
	public void onCreate () {
		super.onCreate();

		context = getBaseContext();
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public void onDestroy () {
		stopPending = false;
		// Null if onStartCommand never ran, for example when the service was only bound.
		if ( null != notificationManager ) {
			notificationManager.cancel(R.layout.activity_vr_loading);
		}
		if ( null != sensorManager ) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}

		super.onDestroy();
	}

	@Override
	public void onSensorChanged (SensorEvent event) {

		// Each event updates only its own sensor's reading. The other reading stays at its last
		// value.
		switch ( event.sensor.getType() ) {
		case Sensor.TYPE_MAGNETIC_FIELD:
			geomagnetic = event.values.clone();
			break;
		case Sensor.TYPE_ACCELEROMETER:
			gravity = event.values.clone();
			break;
		default:
			break;
		}

		// Orientation needs both readings, so events are ignored until each sensor type has
		// reported once.
		if ( null == geomagnetic || null == gravity ) {
			return;
		}
		SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravity, geomagnetic);
		// Swaps the Y and Z axes, so the angles describe a device held upright instead of lying
		// flat.
		SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, remappedMatrix);
		SensorManager.getOrientation(remappedMatrix, orientation);
		// 57.2957... is 180/π, converting radians to degrees. The int cast truncates toward zero,
		// so 1.0 rad becomes 57.
		final int pitch = (int)(orientation[1] * 57.29577951308232);
		final int roll = (int)(orientation[2] * 57.29577951308232);
		final int rollAbs = Math.abs(roll);

		// The first reading sets the state from roll alone: |roll| < 60 means level (0), otherwise
		// tilted (1).
		if ( -1 == tiltState ) {
			tiltState = rollAbs < 60 ? 0 : 1;
		} else {
			// With roll in (-90, 90) the thresholds depend on the current state. A level device
			// stays level while |roll| < 60 and |pitch| < 60. A tilted one counts as level again
			// only at |roll| < 30. So roll 45 keeps whichever state the device is already in.
			if ( -90 < roll && roll < 90 ) {

				if ( 0 == tiltState ) {
					tiltState = -60 < roll && roll < 60 &&
							-60 < pitch && pitch < 60 ? 0 : 1;
				} else {
					tiltState = -30 < roll && roll < 30 &&
							-60 < pitch && pitch < 60 ? 0 : 1;
				}
			} else {
				// With |roll| ≥ 90, a tilted device turns level only when |roll| > 150 and |pitch|
				// < 60. A level device turns tilted only when 90 < |roll| < 120 and |pitch| < 60.
				// For example, roll 170 with pitch 0 changes tilted to level.
				if ( 1 == tiltState ) {
					tiltState = roll < -150 && -60 < pitch && pitch < 60 ||
							150 < roll && -60 < pitch && pitch < 60 ? 0 : 1;
				} else {
					tiltState = -120 < roll && roll < -90 && -60 < pitch && pitch < 60 ||
							90 < roll && roll < 120 && -60 < pitch && pitch < 60 ? 1 : 0;
				}
			}
		}

		// Level alone does nothing until StopCheckTask has set stopPending.
		if ( 0 == tiltState ) {
			if ( stopPending ) {
				returnToVrAndStop();
			}
		}
	}

	@Override
	public int onStartCommand (Intent intent, int flags, int startId) {
		// Obtained here, not in onCreate, so showNotification depends on this method having run.
		// NotifyStartTask, posted just below, keeps to that order.
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 2秒後に通知
		new Handler().postDelayed(new NotifyStartTask(this), 2000);

		// センサー取得 (stopMonitoring and returnToVrAndStop release the manager while a client may
		// still keep the service alive)
		if ( null == sensorManager ) {
			// Reacquired because stopMonitoring and returnToVrAndStop set the field to null.
			sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		}
		// Scans every sensor and registers this listener for each accelerometer and magnetometer
		// found, so a device with two of one type registers both.
		List <Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL) ;
		for (Sensor sensor: sensors) {
			if ( sensor.getType() == Sensor.TYPE_ACCELEROMETER ) {
                 sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
			if ( sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD ) {
                 sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
       }

		// 2秒後に終了判定。
		handler = new Handler();
		// Posted on a Handler bound to the thread running onStartCommand. The 2000 ms delay
		// matches the notification task.
		handler.postDelayed(new StopCheckTask(this), 2000);

		return super.onStartCommand(intent, flags, startId);
	}
}
