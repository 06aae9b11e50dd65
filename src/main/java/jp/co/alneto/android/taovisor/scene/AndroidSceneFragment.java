/*
 * A fragment that builds an AndroidModelScene and registers it as the hosting VrMainActivity's
 * renderer, with both pivot and tilt off. Of the control callbacks, only stop does anything: it
 * gives a vibration once the scene exists. isReady always reports false.
 */
package jp.co.alneto.android.taovisor.scene;

import jp.co.alneto.android.taovisor.VrMainActivity;

public class AndroidSceneFragment extends BaseRendererFragment {

    private AndroidModelScene scene;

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
        if (this.scene != null) {
            this.scene.vibrate();
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    protected BaseRenderer createRenderer() {
        // The host activity must be a VrMainActivity, or this cast throws.
        controller = (VrMainActivity) getActivity();
        this.scene = new AndroidModelScene(this, controller);
        this.scene.allowLensDistortion(true);
        controller.setRenderer(this.scene);
        controller.setUsePivot(false);
        this.controller.setTiltAllowed(false);
        return this.scene;
    }
}
