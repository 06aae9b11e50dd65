/*
 * Fragment for the calibration view. createRenderer takes the host activity as controller, builds
 * a non-animated CalibrationScene with lens distortion, registers it and turns off tilt and pivot.
 * start pauses that renderer and stop gives a short vibration. isReady always reports false, and
 * the time-scale and pause hooks do nothing.
 */
package jp.co.alneto.android.taovisor.scene;

import jp.co.alneto.android.taovisor.VrMainActivity;

/**
 * 全天球画像を表示するFragmentクラス
 * 
 */
public class ImageSphereFragment extends BaseRendererFragment {
	private CalibrationScene renderer;

	public ImageSphereFragment() {
	}

	@Override
	protected BaseRenderer createRenderer() {
		controller = (VrMainActivity) getActivity();

		renderer = new CalibrationScene(this, controller);
		renderer.setAnimated(false);
		renderer.allowLensDistortion(true);
		controller.setRenderer(renderer);
		controller.setTiltAllowed(false);
	    controller.setUsePivot(false);

		return renderer;
	}

	@Override
	public void start() {
		if (null != renderer) {
			renderer.pause();
		}
	}

	@Override
	public void setTimeScale(double value) {
	}

	@Override
	public void setPaused(boolean paused) {
	}

	@Override
	public void stop() {
		if (null != renderer) {
			renderer.vibrate();
		}
	}

	@Override
	public boolean isReady() {
		return false;
	}
}
