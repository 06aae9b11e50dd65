/*
 * Base activity for the VR screens. It shows one BaseRendererFragment at a time in content_frame,
 * chosen by showScreen, and drives it from the Cardboard magnet trigger, touch gestures and phone
 * sensors. showScreen registers the accelerometer, magnetic and proximity listeners and inflates
 * the focus pivot. clearScreen unregisters them and removes the pivot, so the next showScreen sets
 * both up again. onSensorChanged turns sensor readings into a level or tilted state and pauses the
 * fragment while the proximity sensor is covered. Most visual changes are posted to handler as
 * helper runnables, so that handler from onCreate must exist before those methods run.
 */
package jp.co.alneto.android.taovisor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.adobe.internal.xmp.XMPException;
import com.adobe.internal.xmp.XMPIterator;
import com.adobe.internal.xmp.XMPMeta;
import com.adobe.internal.xmp.properties.XMPPropertyInfo;
import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Metadata;
import com.drew.metadata.xmp.XmpDirectory;
import com.google.vrtoolkit.cardboard.sensors.MagnetSensor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import jp.co.alneto.android.taovisor.common.ScreenEntry;
import jp.co.alneto.android.taovisor.common.ScreenId;
import jp.co.alneto.android.taovisor.common.TaoVisorApplication;
import jp.co.alneto.android.taovisor.scene.BaseRendererFragment;
import jp.co.alneto.android.taovisor.scene.CameraFragment;
import jp.co.alneto.android.taovisor.service.WatchingTiltNotiService;
import jp.co.alneto.android.taovisor.settings.PreferenceStore;
import jp.co.alneto.android.taovisor.vr.HeadTrackingActivity;
import jp.co.alneto.android.taovisor.widget.LongFocuseCircleView;

public abstract class VrMainActivity extends HeadTrackingActivity
        implements SensorEventListener, View.OnTouchListener,
        MagnetSensor.OnCardboardTriggerListener {
    /**
     * Main-thread handler created in onCreate. Most state changes below are posted to it and
     * therefore run later, not inside the calling method.
     */
    public Handler handler;
    /**
     * When true, showScreen shows the CONFIRM screen instead of the requested one and skips the
     * sensor and pivot setup. It is set from saved state, intent extras or setHaveToConfirm.
     */
    private boolean haveToConfirm;
    private SensorManager sensorManager;
    /**
     * Holds 4x4 matrices as required by getRotationMatrix, remapCoordinateSystem and
     * getOrientation.
     */
    private float[] rotationMatrix;
    private float[] remappedMatrix;
    private float[] inclinationMatrix;
    private float[] magneticField;
    private float[] accelerometer;
    /**
     * Holds azimuth, pitch and roll in radians, as filled by getOrientation.
     */
    private float[] orientation;
    private GestureDetector gestureDetector;
    private MagnetSensor magnetSensor;
    private PreferenceStore prefs;
    /**
     * Set only by showScreen when rememberPrevious is true. onBackPressed uses it once and clears
     * it.
     */
    private boolean returnToPrevious;
    private ScreenId previousScreen;
    private final GestureDetector.SimpleOnGestureListener gestureListener;
    private boolean proximityCovered;
    /**
     * Updated only in onSensorChanged's settling branch. It starts at construction time.
     */
    private long lastSensorTime;
    /**
     * 0 means level and 1 means tilted. -1 makes the next reading decide from roll alone. It
     * starts at 1, and showScreen resets it to 1.
     */
    private int tiltState;
    public boolean tiltAllowed;
    public FrameLayout toastFrame;
    LongFocuseCircleView focusLeft;
    LongFocuseCircleView focusRight;
    LongFocuseCircleView focusCenter;
    View pivotView;
    public FrameLayout loadingFrame;
    public FrameLayout pivotFrame;
    boolean sideBySide;
    boolean showHint;
    /**
     * recenterView acts only while this is true. showScreen and clearScreen clear it.
     */
    boolean tiltPending;
    boolean usePivot;
    TaoVisorApplication app;
    public DisplayMetrics displayMetrics;
    public BaseRendererFragment fragment;
    public View overlayView;
    public boolean transitioning;
    public ScreenId screen;
    /**
     * onCardboardTrigger treats 2 as back, ignores 4, and runs the trigger action for any other
     * value.
     */
    public int triggerState;
    /**
     * While true, the first sensor event more than 1000 ms after lastSensorTime clears it.
     */
    boolean settling;

    public VrMainActivity() {
        this.rotationMatrix = new float[16];
        this.remappedMatrix = new float[16];
        this.inclinationMatrix = new float[16];
        this.orientation = new float[3];
        this.magneticField = new float[3];
        this.accelerometer = new float[3];
        this.tiltState = 1;
        this.tiltPending = false;
        this.showHint = true;
        this.usePivot = true;
        this.tiltAllowed = true;
        this.sideBySide = false;
        this.screen = ScreenId.HOME;
        this.settling = false;
        this.triggerState = 0;
        this.haveToConfirm = true;
        this.returnToPrevious = false;
        this.previousScreen = ScreenId.HOME;
        this.proximityCovered = false;
        this.lastSensorTime = System.currentTimeMillis();
        this.transitioning = false;
        // The listener is built here because the field is final. onCreate hands it to the
        // GestureDetector.
        this.gestureListener = new GestureTapListener(this);
    }

    // Looks for the GPano:UsePanoramaViewer flag in the file's XMP metadata
    boolean isPanoramaFile(String path) {
        try {
            Metadata metadata = ImageMetadataReader.readMetadata(new File(path));
            if (metadata == null)
                return false;
            XmpDirectory directory = metadata.getFirstDirectoryOfType(XmpDirectory.class);
            if (directory == null)
                return false;
            XMPMeta meta = directory.getXMPMeta();
            if (meta == null)
                return false;
            XMPIterator iterator = meta.iterator();
            while (iterator.hasNext()) {
                XMPPropertyInfo property = (XMPPropertyInfo) iterator.next();
                // A property counts only when its path equals the flag and its value text is
                // "true" under Boolean.valueOf, which ignores case. Any other property is skipped
                // and the scan continues.
                if ((property == null) || (property.getPath() == null)
                        || (!"GPano:UsePanoramaViewer".equals(property.getPath()))
                        || (!Boolean.valueOf(property.getValue().toString())))
                    continue;
                return true;
            }
        } catch (ImageProcessingException e) {
        } catch (IOException e) {
        } catch (XMPException e) {
        }
        // This is reached when no property matched or when reading failed with one of the three
        // caught exceptions.
        return false;
    }

    public ArrayList<String> getFileList() {
        return this.app.getRecentItems();
    }

    public void showToast(int layoutId, int[] textViewIds, String text) {
        LayoutInflater inflater = getLayoutInflater();
        View toastView = inflater.inflate(layoutId,
                (ViewGroup) findViewById(layoutId));
        // The toast starts invisible and fades in over 1000 ms. FadeOutListener then takes over.
        toastView.setAlpha(0.0F);
        // The same text goes into every listed view, for example both eye halves in side-by-side
        // mode.
        for (int i = 0; i < textViewIds.length; i++)
            ((TextView) toastView.findViewById(textViewIds[i])).setText(text);
        this.toastFrame.addView(toastView);
        toastView.animate().alpha(1.0F).setDuration(1000L)
                .setListener(new FadeOutListener(this, toastView)).start();
    }

    public abstract void onTriggerAction();

    public void dismissDelayed(long delay) {
        // recenterView calls this with 500 ms, posting a BackPressRunnable.
        this.handler.postDelayed(new BackPressRunnable(this), delay);
    }

    public void onAccuracyChanged(Sensor sensor,
                                  int accuracy) {
    }

    public abstract void onTiltRecovered();

    public void onBackPressed() {
        // With tilt allowed and a ready fragment, the press is swallowed here. With tilt allowed
        // but no ready fragment, or with confirmation still pending, the default back runs.
        if ((this.tiltAllowed) || (this.haveToConfirm)) {
            if ((this.tiltAllowed) && (this.fragment != null)
                    && (this.fragment.isReady())) {
                // handled by the fragment
            } else {
                super.onBackPressed();
            }
        } else if (this.returnToPrevious) {
            // The remembered screen is looked up in screenEntries and then cleared, so a second
            // back press goes Home.
            showScreenDelayed(this.previousScreen,
                    TaoVisorApplication.screenEntries.get(this.previousScreen), false, 0L);
            this.returnToPrevious = false;
            this.previousScreen = null;
        } else
            showScreenDelayed(ScreenId.HOME, new ScreenEntry(
                    "Home", CameraFragment.class), false, 0L);
    }

    public void onCardboardTrigger() {
        switch (this.triggerState) {
            case 2:
                onBackPressed();
                break;
            case 4:
                break;
            default:
                // Tilt is re-armed after 400 ms only when the fragment reports ready.
                if (this.fragment != null && this.fragment.isReady()) {
                    resetTiltAfter(400L);
                }
                // The focus circle for the current layout shrinks to half size over 200 ms. The
                // left and right circles are used side by side, the centre one otherwise, and a
                // missing circle is skipped.
                if (this.sideBySide) {
                    if (this.focusLeft != null) {
                        this.focusLeft.animate().scaleX(0.5F).scaleY(0.5F)
                                .alpha(1.0F)
                                .setInterpolator(new DecelerateInterpolator())
                                .setDuration(200L)
                                .setListener(new ScaleOutLeftListener(this));
                    }
                    if (this.focusRight != null) {
                        this.focusRight.animate().scaleX(0.5F).scaleY(0.5F)
                                .alpha(1.0F)
                                .setInterpolator(new DecelerateInterpolator())
                                .setDuration(200L)
                                .setListener(new ScaleOutRightListener(this));
                    }
                } else if (this.focusCenter != null) {
                    this.focusCenter.animate().scaleX(0.5F).scaleY(0.5F)
                            .alpha(1.0F).setInterpolator(new DecelerateInterpolator())
                            .setDuration(200L)
                            .setListener(new ScaleOutCenterListener(this));
                }
                // The subclass action runs on every non-special trigger, whether or not any circle
                // was animated.
                onTriggerAction();
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        this.app = ((TaoVisorApplication) getApplication());
        // Saved state wins over intent extras. With neither, the constructor defaults stay:
        // confirmation on, pivot on.
        if (savedInstanceState != null) {
            this.haveToConfirm = savedInstanceState.getBoolean("mHaveToConfirm",
                    this.haveToConfirm);
            this.usePivot = savedInstanceState.getBoolean("mUsePivot", this.usePivot);
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Missing keys default to true, matching the constructor.
                this.haveToConfirm = extras.getBoolean("EXTRA_HAVE_TO_CONFIRM", true);
                this.usePivot = extras.getBoolean("EXTRA_USE_PIVOT", true);
            }
        }
        if (this.haveToConfirm)
            new PanoramaCheckTask(this).execute("");
        this.displayMetrics = getResources().getDisplayMetrics();
        this.prefs = new PreferenceStore(this);
        this.handler = new Handler();
        this.sensorManager = ((SensorManager) getSystemService(Activity.SENSOR_SERVICE));
        // requestWindowFeature fails once content has been added, so the feature and the
        // fullscreen and keep-screen-on flags are set before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Every touch on the decor view reaches onTouch and from there the gesture detector.
        getWindow().getDecorView().setOnTouchListener(this);
        // The magnet sensor is created here but only started in showScreen and stopped in
        // clearScreen.
        this.magnetSensor = new MagnetSensor(this);
        this.magnetSensor.setOnCardboardTriggerListener(this);
        this.gestureDetector = new GestureDetector(this, this.gestureListener);
        this.sideBySide = this.prefs.getBooleanPreference(
                R.string.pref_sidebyside_checkbox_key, true);
    }

    public void onLowMemory() {
        this.handler.post(new ShowLowMemoryToast(this));
        super.onLowMemory();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Only the fields change here. showScreen reads them the next time it runs.
            this.haveToConfirm = extras.getBoolean("EXTRA_HAVE_TO_CONFIRM", true);
            this.usePivot = extras.getBoolean("EXTRA_USE_PIVOT", true);
        }
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        // The preference is re-read on each resume so a change made in settings applies when the
        // user returns.
        this.sideBySide = this.prefs.getBooleanPreference(
                R.string.pref_sidebyside_checkbox_key, true);
        super.onResume();
        // The back button's visibility follows its preference on every resume, defaulting to
        // visible.
        if (this.prefs.getBooleanPreference(R.string.pref_back_button_key, true))
            findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.btnBack).setVisibility(View.GONE);
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones onCreate reads back.
        outState.putBoolean("mHaveToConfirm", this.haveToConfirm);
        outState.putBoolean("mUsePivot", this.usePivot);
    }

    public void onSensorChanged(SensorEvent event) {
        // For example, with lastSensorTime at 10,000 ms and an event at 11,200 ms while settling,
        // settling ends, a covered fragment is resumed, and the covered flag is cleared.
        if (1000L < System.currentTimeMillis() - this.lastSensorTime && this.settling) {
            this.lastSensorTime = System.currentTimeMillis();
            this.settling = false;
            if (this.proximityCovered) {
                if (this.fragment != null)
                    this.fragment.setPaused(false);
            }
            this.proximityCovered = false;
        }
        // Sensor fields are read and written under the activity's lock.
        synchronized (VrMainActivity.this) {
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    // The values are copied because the framework may reuse the SensorEvent object
                    // after this callback.
                    this.accelerometer = event.values.clone();
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    this.magneticField = event.values.clone();
                    break;
                case Sensor.TYPE_PROXIMITY:
                    // A distance of 0 counts as covered. The fragment is paused only on the change
                    // to covered and resumed only on the change back.
                    if (0.0F == event.values[0]) {
                        if (!this.proximityCovered)
                            if (this.fragment != null)
                                this.fragment.setPaused(true);
                        this.proximityCovered = true;
                        break;
                    }
                    if (this.proximityCovered)
                        if (this.fragment != null)
                            this.fragment.setPaused(false);
                    this.proximityCovered = false;
                    break;
                default:
            }

            // Until both sensors have reported, the arrays hold the zeros set in the constructor.
            if ((this.magneticField == null) || (this.accelerometer == null))
                return;
            SensorManager.getRotationMatrix(this.rotationMatrix, this.inclinationMatrix, this.accelerometer, this.magneticField);
            SensorManager.remapCoordinateSystem(this.rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, this.remappedMatrix);
            SensorManager.getOrientation(this.remappedMatrix, this.orientation);
            // Radians are converted to degrees (57.2957... is 180/π) and truncated. For example,
            // 0.8 rad becomes 45.
            int pitch = (int) (this.orientation[1] * 57.29577951308232D);
            int roll = (int) (this.orientation[2] * 57.29577951308232D);
            int absRoll = Math.abs(roll);
            // From -1, the state depends on roll alone: |roll| of at least 60 is tilted, anything
            // else is level.
            if (-1 == this.tiltState)
                if (absRoll >= 60)
                    this.tiltState = 1;
                else
                    this.tiltState = 0;
            else {
                // Within ±90° of roll there is hysteresis. Level holds up to 60° of roll and
                // pitch, but tilted returns to level only under 30° of roll. For example, roll 45
                // with pitch 10 leaves either state unchanged, while roll 20 gives level from
                // both.
                if (-90 < roll && roll < 90) {
                    if (0 == this.tiltState) {
                        if (-60 < roll && roll < 60 && -60 < pitch && 60 > pitch) {
                            this.tiltState = 0;
                        } else
                            this.tiltState = 1;
                    } else if (-30 < roll && roll < 30 && -60 < pitch && 60 > pitch)
                        this.tiltState = 0;
                    else
                        this.tiltState = 1;
                } else if (1 == this.tiltState)
                    this.tiltState = ((-150 <= roll || -60 >= pitch || 60 <= pitch)
                            && (150 >= roll || -60 >= pitch || 60 <= pitch) ?
                                    1 : 0);
                else if ((-120 < roll && roll < -90 && -60 < pitch && 60 > pitch) ||
                        ((90 < roll && roll < 120 && -60 < pitch && 60 > pitch)))
                    this.tiltState = 1;
                else
                    this.tiltState = 0;
            }
            // recenterView clears tiltPending, so this fires once per pending tilt.
            if (0 == this.tiltState && this.tiltPending && !this.tiltAllowed)
                recenterView();

        }
    }

    @SuppressLint({"InlinedApi"})
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the touch unconsumed after the gesture detector has seen it.
        this.gestureDetector.onTouchEvent(event);
        return false;
    }

    public void recenterView() {
        if (this.tiltPending) {
            this.tiltPending = false;
            // With the tilt preference off, the pending flag is still cleared but nothing else
            // happens.
            if (this.prefs.getBooleanPreference(R.string.pref_tilt_checkbox_key, true)) {
                resetTilt();
                // A BackPressRunnable is posted 500 ms later, then the subclass hook runs at once.
                dismissDelayed(500L);
                onTiltRecovered();
            }
        }
    }

    public void restartAfter(long delay) {
        // restartNow passes 0, so the restart still runs later on the handler, not inside the
        // caller.
        this.handler.postDelayed(new ReleaseViewsRunnable(this), delay);
    }

    public void restartNow() {
        restartAfter(0L);
    }

    public void resumeTilt() {
        this.handler.post(new RecreateRunnable(this));
    }

    public boolean isProximityCovered() {
        return this.proximityCovered;
    }

    public void resetTiltAfter(long delay) {
        // The delay is used only in the non-confirm branch. With confirmation pending,
        // FadeOutDelayedRunnable is posted immediately.
        if (this.haveToConfirm)
            this.handler.post(new FadeOutDelayedRunnable(this));
        else
            this.handler.post(new FadeInRunnable(this, delay));
    }

    public void resetTilt() {
        resetTiltAfter(0L);
    }

    public void setHaveToConfirm(boolean haveToConfirm) {
        this.haveToConfirm = haveToConfirm;
    }

    public void setTiltAllowed(boolean allowed) {
        // The change takes effect later, when SetBooleanRunnable runs on the handler.
        this.handler.post(new SetBooleanRunnable(this, allowed));
    }

    public void unlockTilt() {
        this.handler.post(new FadeOutDelayedRunnable(this));
    }

    public void clearScreen(ScreenId screenId, ScreenEntry screenEntry) {
        resetTilt();
        this.transitioning = false;
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Errors from removing or committing are swallowed. The sensors below are stopped either
        // way.
        try {
            transaction.remove(this.fragment);
            transaction.commit();
        } catch (Exception e) {
        }
        this.magnetSensor.stop();
        this.sensorManager.unregisterListener(this);
        this.tiltPending = false;
        // Emptying pivotFrame is what lets the next showScreen register sensors and inflate the
        // pivot again.
        if (this.pivotFrame != null && this.pivotView != null)
            this.pivotFrame.removeView(this.pivotView);
    }

    public void startActivityDelayed(Intent intent, long delay) {
        this.handler.postDelayed(new StartActivityRunnable(this, intent), delay);
    }

    @Override
    public void startActivity(Intent intent) {
        // Intents are intercepted only with tilt allowed and the tilt preference on. Otherwise
        // every intent goes straight to the platform.
        if ((this.tiltAllowed) && (this.prefs.getBooleanPreference(R.string.pref_tilt_checkbox_key, true))) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String packageName = extras.getString("EXTRA_PACKAGE_NAME");
                String className = extras.getString("EXTRA_CLASS_NAME");
                // An explicit intent without either extra first starts WatchingTiltNotiService and
                // is then launched. An intent with no extras at all never starts the service.
                if ((packageName == null) && (className == null)) {
                    if (intent.getComponent() != null) {
                        Intent serviceIntent = new Intent(this, WatchingTiltNotiService.class);
                        TaoVisorApplication.startTiltService(this, serviceIntent);
                    }
                } else if ((SettingActivity.class.getName().equals(className))
                        && (this.proximityCovered) && !this.settling) {
                    unlockTilt();
                    if (this.sideBySide) {
                        int[] textViewIds = new int[2];
                        textViewIds[0] = R.id.textLeft;
                        textViewIds[1] = R.id.textRight;
                        showToast(R.layout.custom_vr_toast,
                                textViewIds,
                                getString(R.string.pull_out_your_phone));
                    } else {
                        int[] textViewIds = new int[1];
                        textViewIds[0] = R.id.textCenter;
                        showToast(R.layout.custom_toast,
                                textViewIds,
                                getString(R.string.pull_out_your_phone));
                    }
                    return;
                }
            }
        }
        super.startActivity(intent);
    }

    public void showScreen(ScreenId screenId,
                           ScreenEntry screenEntry, String path,
                           boolean rememberPrevious, Bundle arguments) {
        // Resetting to tilted means a level reading is needed before tilt logic treats the view as
        // centred.
        this.tiltState = 1;
        // The loading frame is looked up once and cleared on later calls, so only one loader is
        // ever shown.
        if (this.loadingFrame == null)
            this.loadingFrame = ((FrameLayout) findViewById(R.id.loading_frame));
        else {
            this.loadingFrame.removeAllViews();
        }
        if (this.sideBySide)
            this.loadingFrame.addView(getLayoutInflater().inflate(R.layout.relative_layout_loader_side_by_side_container, null));
        else
            this.loadingFrame.addView(getLayoutInflater().inflate(R.layout.relative_layout_loader_container, null));
        resetTilt();
        FragmentManager fragmentManager = getFragmentManager();
        this.transitioning = false;
        // HideViewRunnable is posted 1000 ms after the loader is added.
        this.handler.postDelayed(new HideViewRunnable(this), 1000L);
        // When rememberPrevious is false, an earlier remembered screen stays in place.
        if (rememberPrevious) {
            this.returnToPrevious = rememberPrevious;
            this.previousScreen = this.screen;
        }
        this.screen = screenId;
        setTitle(screenEntry.label);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        try {
            // While confirmation is pending, CONFIRM replaces the requested screen and its class.
            // The title still uses the requested entry's label.
            if (this.haveToConfirm) {
                this.screen = ScreenId.CONFIRM;
                // The fragment is built through the class's first public constructor. Any failure
                // is caught, leaving the old fragment field in place and committing nothing.
                this.fragment = (BaseRendererFragment) TaoVisorApplication.screenEntries.get(this.screen).screenClass.getConstructors()[0].newInstance();
            } else {
                this.fragment = (BaseRendererFragment) screenEntry.screenClass.getConstructors()[0].newInstance();
            }
            if (arguments != null)
                this.fragment.setArguments(arguments);
            transaction.replace(R.id.content_frame, this.fragment, "taovisor");
            transaction.commit();
        } catch (Exception e) {
        }

        // mLayout is inherited. These flags hide the navigation and status bars in immersive mode.
        this.mLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        this.sideBySide = this.prefs.getBooleanPreference(R.string.pref_sidebyside_checkbox_key, true);
        this.pivotFrame = ((FrameLayout) findViewById(R.id.pivot_frame));
        this.toastFrame = ((FrameLayout) findViewById(R.id.toast_frame));
        // A missing pivotFrame counts as empty. If it already has children, sensors and the pivot
        // are taken as set up and skipped.
        int childCount = this.pivotFrame == null ? 0 : this.pivotFrame.getChildCount();
        if ((childCount == 0) && (!this.haveToConfirm)) {
            this.magnetSensor.start();
            // Every sensor of the three types is registered at UI rate, so a device with several
            // of one type reports from each.
            Iterator<Sensor> sensorIterator = this.sensorManager.getSensorList(Sensor.TYPE_ALL).iterator();
            while (sensorIterator.hasNext()) {
                Sensor sensor = sensorIterator.next();
                if (sensor.getType() == Sensor.TYPE_ACCELEROMETER)
                    this.sensorManager.registerListener(this, sensor,
                            SensorManager.SENSOR_DELAY_UI);
                if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
                    this.sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
                if (sensor.getType() != Sensor.TYPE_PROXIMITY)
                    continue;
                this.sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
            if (this.sideBySide) {
                this.pivotView = getLayoutInflater().inflate(R.layout.inflate_vr_pivot, null);
                this.focusLeft = ((LongFocuseCircleView) this.pivotView.findViewById(R.id.focusLeft));
                this.focusRight = ((LongFocuseCircleView) this.pivotView.findViewById(R.id.focusRight));
                this.focusLeft.setOnLongFocusListener(new LongFocusLeftListener(this));
                // With the pivot disabled, the circles are stopped and hidden, but the pivot view
                // is still added.
                if (!this.usePivot) {
                    this.focusLeft.stop();
                    this.focusRight.stop();
                    this.focusLeft.setVisibility(View.GONE);
                    this.focusRight.setVisibility(View.GONE);
                }
                if (this.pivotFrame != null)
                    this.pivotFrame.addView(this.pivotView);
            } else {
                this.pivotView = getLayoutInflater().inflate(R.layout.inflate_pivot, null);
                this.focusCenter = ((LongFocuseCircleView) this.pivotView.findViewById(R.id.focusCenter));
                this.focusCenter.setOnLongFocusListener(new LongFocusCenterListener(this));
                if (!this.usePivot) {
                    this.focusCenter.stop();
                    this.focusCenter.setVisibility(View.GONE);
                }
                if (this.pivotFrame != null)
                    this.pivotFrame.addView(this.pivotView);
            }
        }
        this.tiltPending = false;
        if (this.showHint) {
            Handler hintHandler = new Handler();
            // EnableFlag runs 3000 ms later on a new Handler bound to this thread.
            hintHandler.postDelayed(new EnableFlag(this), 3000L);
        }
        // The overlay is shown only in side-by-side mode.
        if (this.sideBySide)
            this.overlayView.setVisibility(View.VISIBLE);
        else
            this.overlayView.setVisibility(View.GONE);
    }

    @SuppressLint({"InlinedApi"})
    public void showScreenDelayed(ScreenId screenId,
                                  ScreenEntry screenEntry, boolean delayed, long delay) {
        // The previous screen is never remembered and no arguments are passed.
        showScreenAfter(screenId, screenEntry, delayed, delay, false, null);
    }

    @SuppressLint({"InlinedApi"})
    public void showScreenAfter(ScreenId screenId,
                                ScreenEntry screenEntry, boolean delayed,
                                long delay, boolean rememberPrevious, Bundle arguments) {
        // The delay applies only when delayed is true, and path is always null.
        if (delayed) {
            this.handler.postDelayed(new ShowScreenAfterRunnable(this, screenId,
                    screenEntry, rememberPrevious, arguments), delay);
        } else
            showScreen(screenId, screenEntry, null, rememberPrevious, arguments);
    }

    public void setUsePivot(boolean usePivot) {
        // UpdateVisibilityRunnable is posted only when the value actually changes.
        if (this.usePivot != usePivot) {
            this.usePivot = usePivot;
            this.handler.post(new UpdateVisibilityRunnable(this));
        }
    }

    public void hidePivot() {
        // The scales are reset later on the handler through ResetScalesRunnable.
        this.handler.post(new ResetScalesRunnable(this));
    }

}
