package jp.co.alneto.android.taovisor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import jp.co.alneto.android.taovisor.R;
import jp.co.alneto.android.taovisor.settings.PreferenceStore;

/**
 * Draws a circle outline. While running, it fills an arc by sweepSpeed degrees per frame and calls
 * onLongFocus after one full turn.
 */
public class LongFocuseCircleView extends View {
	private RectF bounds;
	private float startAngle;
	private Paint[] paints;
	private boolean[] paintFlags;
	private float sweep;
	/**
	 * This is static, so all instances share it, and every initView sets it from density. At
	 * density 2.0 it is 2 degrees per frame, so a full turn takes 180 frames.
	 */
	private static float sweepSpeed = 1f;
	private int phase;
	private boolean running;
	private OnLongFocusListener longFocusListener;
	private PreferenceStore prefs;
	private boolean stareToSelect;

	public LongFocuseCircleView(final Context context) {
		super(context);
		startAngle = 270;
		phase = 0;
		running = false;
		stareToSelect = true;
		initView();
	}

	public LongFocuseCircleView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		startAngle = 270;
		phase = 0;
		running = false;
		stareToSelect = true;
		initView();
	}

	public LongFocuseCircleView(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		startAngle = 270;
		phase = 0;
		running = false;
		stareToSelect = true;
		initView();
	}

	/**
	 * Sets up the paints, the circle bounds and the animation state.
	 */
	private void initView() {
		prefs = new PreferenceStore(getContext());
		paints = new Paint[4];
		paintFlags = new boolean[4];
		stareToSelect = prefs.getBooleanPreference(R.string.pref_stare_at_to_select_key, true);

		final DisplayMetrics dm = getResources().getDisplayMetrics();
		float strokeWidth = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, dm);

		// fill paint
		paints[0] = new Paint();
		paints[0].setAntiAlias(true);
		paints[0].setStyle(Paint.Style.FILL);
		paints[0].setColor(0xFFDDDDDD);
		paintFlags[0] = false;

		// fill paint for the progress
		paints[1] = new Paint(paints[0]);
		paints[1].setColor(0xFFDDDDDD);
		paintFlags[1] = true;

		// stroke paint arc
		paints[2] = new Paint(paints[0]);
		paints[2].setStyle(Paint.Style.STROKE);
		paints[2].setStrokeWidth(strokeWidth);
		paints[2].setColor(0xFFDDDDDD);
		paintFlags[2] = false;

		// stroke paint
		paints[3] = new Paint(paints[0]);
		paints[3].setStyle(Paint.Style.STROKE);
		paints[3].setStrokeWidth(strokeWidth);
		paints[3].setColor(0xFFDDDDDD);
		paintFlags[2] = false;

		final int height = this.getHeight();
		final int width = this.getWidth();

		sweepSpeed = 1 * dm.density;

		// the size of circle
		final float radius = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 22, dm);
		// Integer division: a width of 101 gives 50. The radius value is used as the box side, so
		// the circle is 22dp across.
		float left = width / 2 - radius / 2;
		float top = height / 2 - radius / 2;

		// Before layout the height is 0, so bounds stay null and nothing is drawn until
		// onWindowFocusChanged sets them.
		if (height > 0) {
			bounds = new RectF(left, top, left + radius, top + radius);
		}

		sweep = 0f;
		startAngle = 270f;
		phase = 0;
	}

	/**
	 * Resets the sweep and moves on to the next phase.
	 */
	public void finish() {
		sweep = 0f;
		startAngle = 270f;
		phase = 1;
	}

	/**
	 * Starts the progress animation.
	 */
	public void start() {
		running = true;
		sweep = 0;
		startAngle = 270;
		phase = 0;
		invalidate();
	}

	/**
	 * Stops the progress animation and resets the view.
	 */
	public void stop() {
		running = false;
		invalidate();
		// Rerunning initView also rereads the stare preference and resets the sweep and phase.
		initView();
	}

	/**
	 * Draw the segment.
	 */
	private void drawSegment(final Canvas canvas, final RectF bounds,
			final boolean userCenter, final Paint paint, final float sweep) {
		canvas.drawArc(bounds, startAngle, sweep, userCenter, paint);
	}

	/* (非 Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(final Canvas canvas) {
		if (bounds != null) {
			// outer circle
			drawSegment(canvas, bounds, paintFlags[3], paints[3], 360f);

			// if we aren't running, only the outline is drawn.
			if (!running) {
				// Invalidating even when idle keeps onDraw running every frame, so a later start()
				// shows without a separate invalidate.
				invalidate();
			} else {
				// draw the progress circle
				sweep += sweepSpeed;

				if (sweep > 360) {
					// The listener fires only in phase 0 and only when the preference allows it.
					// Since phase then advances, it fires at most once per start().
					if (longFocusListener != null && phase == 0
							&& 360f <= sweep && stareToSelect) {
						longFocusListener.onLongFocus();
					}

					// the angle is drawn up a complete circle.
					phase += 1;
					// This keeps the overshoot: a sweep of 361 becomes 1.
					sweep -= 360;

					startAngle += 0;
					if (startAngle >= 360) {
						startAngle -= 360;
					}
				}

				// draw segment (or put a pause between phases)
				if (stareToSelect) {
					if (phase == 0) { // phase 0 : circle fill
						drawSegment(canvas, bounds, paintFlags[1], paints[1],
								sweep);
					} else if (1 == phase) { // putting a pause between phases
						// For the first half turn of phase 1 the full fill stays. After that, only
						// the stroke is shown.
						if (180 > sweep) {
							// fill shows normally
							drawSegment(canvas, bounds, paintFlags[1],
									paints[1], 360f);
						} else {
							// In order to erase the fill circle, stroke is drawn
							drawSegment(canvas, bounds, paintFlags[1],
									paints[2], 360f);
						}
					} else if (1 < phase) { // erase fill circle
						drawSegment(canvas, bounds, paintFlags[1], paints[2],
								360f);

						if (360f - sweepSpeed < sweep) {
							this.stop();
						}
					}
				}
				invalidate();
			}
		}
	}

	/* (非 Javadoc)
	 * @see android.view.View#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(final boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			final int height = this.getHeight();
			final int width = this.getWidth();

			final DisplayMetrics dm = getResources().getDisplayMetrics();

			final float radius = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 22, dm);

			float left = width / 2 - radius / 2;
			float top = height / 2 - radius / 2;

			bounds = new RectF(left, top, left + radius, top + radius);

			// The pivot is at the centre, so scaling or rotation keeps the circle in place.
			this.setPivotX(width / 2);
			this.setPivotY(height / 2);
		}
	}

	/**
	 * Set the OnLongFocusListener.
	 * @param longFocusListener
	 */
	public void setOnLongFocusListener(
			final OnLongFocusListener longFocusListener) {
		this.longFocusListener = longFocusListener;
	}

	/**
	 * Sets the current sweep angle.
	 */
	public void setSweep(final float sweep) {
		// No range check. A value over 360 wraps on the next running frame and may trigger the
		// listener.
		this.sweep = sweep;
	}

}
