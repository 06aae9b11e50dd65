/*
 * Turns touch gestures into VR input. A tap acts as the trigger, and a mostly horizontal drag
 * scrolls the current screen.
 */
package jp.co.alneto.android.taovisor;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A tap is the trigger; a horizontal scroll hands its distance to the current screen.
 */
class GestureTapListener extends GestureDetector.SimpleOnGestureListener {
    final VrMainActivity activity;

    GestureTapListener(VrMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        activity.onCardboardTrigger();
        // Returning true consumes the tap.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent start, MotionEvent event, float distanceX, float distanceY) {
        // Only drags more horizontal than vertical count. For example, dx 12 with dy 5 scrolls by
        // 12, while dx 3 with dy 8 is ignored but still consumed.
        if (activity.fragment != null && Math.abs(distanceX) > Math.abs(distanceY)) {
            // The raw distance since the last scroll callback is passed through unscaled.
            activity.fragment.setTimeScale(distanceX);
        }
        return true;
    }
}
