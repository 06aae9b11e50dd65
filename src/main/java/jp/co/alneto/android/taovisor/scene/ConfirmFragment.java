/*
 * A fragment that shows ConfirmScene with a confirmation overlay inflated over the renderer view.
 * createRenderer marks the scene as a confirmation scene, turns off its own overlay and registers
 * it with pivot on and tilt off. The scene itself later enables tilt once the head has been held
 * level. Only stop acts, vibrating once the scene exists, and isReady is always false.
 */
package jp.co.alneto.android.taovisor.scene;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.alneto.android.taovisor.R;
import jp.co.alneto.android.taovisor.VrMainActivity;

public class ConfirmFragment extends BaseRendererFragment {

    private ConfirmScene scene;
    /**
     * ConfirmScene reaches the host through this field, both to enable tilt and to finish the
     * activity on a draw failure.
     */
    VrMainActivity activity;

    @Override
    public void start() {

    }

    @Override
    public void setTimeScale(double scale) {

    }

    @Override
    public void setPaused(boolean paused) {

    }

    @Override
    public void stop() {
        if (scene != null)
            scene.vibrate();
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    protected BaseRenderer createRenderer() {
        activity = (VrMainActivity) getActivity();
        scene = new ConfirmScene(this, activity);
        scene.setIsConfrim(true);
        scene.setOverlayEnabled(false);
        activity.setRenderer(scene);
        activity.setUsePivot(true);
        activity.setTiltAllowed(false);
        return scene;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The return value is ignored. The code relies on the base call having set mLayout, which
        // the overlay is then added to.
        super.onCreateView(inflater, container, savedInstanceState);
        View overlay = inflater.inflate(R.layout.inflate_confirm, null);
        mLayout.addView(overlay);
        return mLayout;
    }
}
