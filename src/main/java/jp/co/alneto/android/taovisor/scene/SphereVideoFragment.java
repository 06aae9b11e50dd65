/*
 * Fragment that plays one spherical video. createRenderer reads the media path and resource id
 * from its arguments, as put there by VideoListRenderer.openPlayer. It builds a
 * SphereVideoRenderer with lens distortion, registers it with the host activity and turns off
 * pivot and tilt. stop vibrates, isReady is always false and the other controls do nothing.
 */
package jp.co.alneto.android.taovisor.scene;

import android.os.Bundle;

import java.util.ArrayList;

import jp.co.alneto.android.taovisor.VrMainActivity;

/**
 * 全天球動画を表示するFragmentクラス
 * 
 */
public class SphereVideoFragment extends BaseRendererFragment {
	private SphereVideoRenderer renderer;

	public SphereVideoFragment() {
	}

	@Override
	protected BaseRenderer createRenderer() {
		Bundle args = getArguments();

		String mediaData = null;
        // Stays -1 when there are no arguments or no path key, the same value the list screen
        // treats as no resource.
        int mediaResource = -1;
		if ((null != args) && (args.containsKey("BUNDLE_MEDIA_DATA_URI"))) {
			mediaData = args.getString("BUNDLE_MEDIA_DATA_URI");
	        mediaResource = args.getInt("BUNDLE_MEDIA_RESOURCE_URI");
		}
		
		//再生するファイルのリスト
		ArrayList<String> mediaPaths = new ArrayList<String>();
		// A null path, as sent for the list's built-in slot 0, leaves this list empty, so the
		// renderer takes its no-file branch.
		if (null != mediaData) {
			mediaPaths.add(mediaData);
		}

		controller = (VrMainActivity) getActivity();

		renderer = new SphereVideoRenderer(this, controller, mediaPaths, mediaResource);
		
		renderer.allowLensDistortion(true);
		controller.setRenderer(renderer);
		controller.setUsePivot(false);
		controller.setTiltAllowed(false);

		return renderer;
	}

	@Override
	public void start() {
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
