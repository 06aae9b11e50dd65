package jp.co.alneto.android.taovisor.scene;

import jp.co.alneto.android.taovisor.VrMainActivity;

/**
 * Hosts the MeshRenderer demo; only stop has an effect, a short vibration.
 */
public class MeshFragment extends BaseRendererFragment {

    private MeshRenderer renderer3;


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
        if (renderer3 != null) {
            renderer3.vibrate();
        }
    }


    @Override
    public boolean isReady() {
        return false;
    }


    @Override
    protected BaseRenderer createRenderer() {
        controller = (VrMainActivity) getActivity();
        renderer3 = new MeshRenderer(this, controller);
        // Touch interaction is off and lens distortion is on; tilt and pivot are turned off on the
        // activity.
        renderer3.setInteractive(false);
        renderer3.allowLensDistortion(true);
        controller.setRenderer(renderer3);
        controller.setTiltAllowed(false);
        controller.setUsePivot(false);

        return renderer3;
    }
}
