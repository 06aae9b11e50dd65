/*
 * A fragment that drives an AppCarouselScene and registers it with both pivot and tilt enabled.
 * Each control callback forwards to the scene once it exists. start launches the selection,
 * setTimeScale moves the items, setPaused updates the first app texture, and stop vibrates.
 * isReady asks whether something can be launched.
 */
package jp.co.alneto.android.taovisor.scene;

import jp.co.alneto.android.taovisor.VrMainActivity;

public class CameraFragment extends BaseRendererFragment {

    private AppCarouselScene scene;
    boolean vrEnabled = false;

    @Override
    public void start() {
        if (scene != null) {
            scene.launchSelected();
        }
    }

    @Override
    public void setTimeScale(double scale) {
        if (scene != null) {
            scene.updateItemPositions(scale);
        }
    }

    @Override
    public void setPaused(boolean paused) {
        if (scene != null) {
            scene.updateFirstAppTexture(paused);
        }
    }

    @Override
    public void stop() {
        if (scene != null) {
            scene.vibrateOnSelect();
        }
    }

    @Override
    public boolean isReady() {

        // Reports false until createRenderer has built the scene.
        return scene != null ? scene.isLaunchable() : false;
    }

    @Override
    protected BaseRenderer createRenderer() {
        controller = (VrMainActivity) getActivity();
        scene = new AppCarouselScene(this, controller);
        scene.allowLensDistortion(true);
        controller.setRenderer(scene);
        controller.setUsePivot(true);
        controller.setTiltAllowed(true);

        return scene;

    }
}
