/*
 * Minimal head-tracking renderer that only sets a light gray background before the base scene
 * setup, and stops rendering when its surface is destroyed.
 */
package jp.co.alneto.android.taovisor.scene;

import android.content.Context;

import jp.co.alneto.android.taovisor.vr.HeadTrackingRenderer;

/**
 * 背景色のみを設定するRenderer
 * 
 */
final class SimpleRenderer extends HeadTrackingRenderer
{
	public SimpleRenderer(Context context)
	{
		super(context);
	}
	
	@Override
	public void initScene()
	{
		getCurrentScene().setBackgroundColor(0xffeeeeee);
		super.initScene();
	}
	
	@Override
	public void onSurfaceDestroyed()
	{
		stopRendering();
	}
}
