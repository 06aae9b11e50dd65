/*
 * Abstract VR screen. Subclasses supply the renderer and the start, stop, scroll, pause and
 * readiness controls that the activity calls. The base builds a fresh FrameLayout and renderer
 * each time its view is created and binds the head tracker to that renderer.
 */
package jp.co.alneto.android.taovisor.scene;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import jp.co.alneto.android.taovisor.VrMainActivity;

/**
 * Base of every VR screen: its view is a FrameLayout over the activity's surface, and its renderer
 * is created with the view and handed the activity's head tracker.
 */
public abstract class BaseRendererFragment extends Fragment {
    /**
     * This is set from outside and may be null, in which case updateController does nothing.
     */
    public VrMainActivity controller;
    protected FrameLayout mLayout;

    public abstract void start();

    public abstract void stop();

    /**
     * The activity passes horizontal drag distances here.
     */
    public abstract void setTimeScale(double scale);

    public abstract void setPaused(boolean paused);

    /**
     * HomeTest reads this as whether a selectable item is picked: true on Settings, false on an
     * Empty slot.
     */
    public abstract boolean isReady();

    protected abstract BaseRenderer createRenderer();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = new FrameLayout(getActivity());
        // A new renderer is made every time the view is created, including after the fragment is
        // re-attached.
        BaseRenderer renderer = createRenderer();
        ((VrMainActivity) getActivity()).bindHeadTracker(renderer);
        return mLayout;
    }

    /**
     * Called once the scene is built: the stare circle waits for a selection.
     */
    public void updateController() {
        if (controller != null)
            controller.restartNow();
    }
}
