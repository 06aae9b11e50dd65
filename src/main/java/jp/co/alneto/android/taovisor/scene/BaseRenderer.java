/*
 * Shared base for the scene renderers: it keeps the owning fragment and asks for 60 fps. In
 * initScene it sets a light gray background, runs the parent setup, and then has the owner update
 * its controller. Subclasses that call super.initScene last therefore trigger that update only
 * after their own scene is built.
 */
package jp.co.alneto.android.taovisor.scene;

import android.content.Context;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.alneto.android.taovisor.vr.HeadTrackingRenderer;

public abstract class BaseRenderer extends HeadTrackingRenderer
{
	//親フラグメントへの参照を格納しておく.
	final BaseRendererFragment owner;

	public BaseRenderer(BaseRendererFragment owner, Context context)
	{
		super(context);
		this.owner = owner;
		
		setFrameRate(60);
	}
	
	@Override
	public void initScene()
	{
		getCurrentScene().setBackgroundColor(0xffeeeeee);
		super.initScene();
		
		owner.updateController();
	}

	@Override
	public void onDrawFrame(GL10 glUnused) {
		super.onDrawFrame(glUnused);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)	{
		super.onSurfaceCreated(gl, config);
	}
}
