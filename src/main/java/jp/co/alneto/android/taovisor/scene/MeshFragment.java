/*
 * Fragment that builds a MeshRenderer and sets up the hosting activity for it. The playback hooks
 * do nothing, isReady always returns false, and stop only triggers the renderer's short vibration.
 */
package jp.co.alneto.android.taovisor.scene;

import jp.co.alneto.android.taovisor.VrMainActivity;

public class MeshFragment extends BaseRendererFragment {

    private MeshRenderer renderer;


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
        if (renderer != null) {
            renderer.vibrate();
        }
    }


    @Override
    public boolean isReady() {
        return false;
    }


    @Override
    protected BaseRenderer createRenderer() {
        // The controller is assigned only here, so it stays unset until createRenderer runs. The
        // renderer is registered with the activity, with tilt and pivot turned off.
        controller = (VrMainActivity) getActivity();
        renderer = new MeshRenderer(this, controller);
        renderer.setInteractive(false);
        renderer.allowLensDistortion(true);
        controller.setRenderer(renderer);
        controller.setTiltAllowed(false);
        controller.setUsePivot(false);

        return renderer;
    }
}
