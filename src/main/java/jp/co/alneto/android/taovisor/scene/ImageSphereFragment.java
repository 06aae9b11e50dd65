package jp.co.alneto.android.taovisor.scene;

import jp.co.alneto.android.taovisor.VrMainActivity;

/**
 * 全天球画像を表示するFragmentクラス
 * 
 */
public class ImageSphereFragment extends BaseRendererFragment {
	private CalibrationScene renderer6;

	public ImageSphereFragment() {
	}

	@Override
	protected BaseRenderer createRenderer() {
		controller = (VrMainActivity) getActivity();

		// Animation is off. Tilt and the pivot are disabled, as on the sphere video screen, while
		// the video list enables the pivot.
		renderer6 = new CalibrationScene(this, controller);
		renderer6.setAnimated(false);
		renderer6.allowLensDistortion(true);
		controller.setRenderer(renderer6);
		controller.setTiltAllowed(false);
	    controller.setUsePivot(false);

		return renderer6;
	}

	@Override
	public void start() {
		if (null != renderer6) {
			renderer6.pause();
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
		// Stopping only gives haptic feedback.
		if (null != renderer6) {
			renderer6.vibrate();
		}
	}

	@Override
	public boolean isReady() {
		return false;
	}
}
