/*
 * Plays one video file as the texture of a radius-400 sphere added to the scene. initScene creates
 * a looping MediaPlayer for the first path, wraps it in a VideoTexture on the sphere's material
 * and starts playback. onDrawFrame then refreshes the texture after every frame. Playback pauses
 * and resumes with view visibility, and the player is stopped and released when the surface is
 * destroyed.
 */
package jp.co.alneto.android.taovisor.scene;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import rajawali.Capabilities;
import rajawali.Object3D;
import rajawali.materials.Material;
import rajawali.materials.textures.ATexture.TextureException;
import rajawali.materials.textures.VideoTexture;
import rajawali.primitives.Sphere;
import rajawali.util.OnObjectPickedListener;

/**
 * 全天球動画を表示するためのRendererクラス
 * 
 */
public class SphereVideoRenderer extends BaseRenderer implements OnObjectPickedListener
{
	/**
	 * Typed reference to the same fragment that BaseRenderer keeps as owner.
	 */
	final SphereVideoFragment fragment;
	
	private VideoTexture videoTexture;
	private Object3D sphere;
	private MediaPlayer mediaPlayer;
	private Capabilities capabilities;
	private int maxTextureSize;
	private float[] screenCenter = new float[2];
	private Vibrator vibrator;
	private DisplayMetrics displayMetrics;
	private ArrayList<String> mediaPaths;

	public SphereVideoRenderer(SphereVideoFragment owner, Context context, ArrayList<String> mediaPaths, int mediaResource)
	{
		super(owner, context);
		fragment = owner;
		
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		
		// Overrides the 60 fps that the BaseRenderer constructor set.
		setFrameRate(120.0);
		
		displayMetrics = context.getResources().getDisplayMetrics();

		// A quarter of the width is the middle of one eye's half of a side-by-side screen, so a
		// 1920×1080 display gives (480, 540).
		screenCenter[0] = displayMetrics.widthPixels / 4;	//片目横幅
		screenCenter[1] = displayMetrics.heightPixels / 2;	//縦幅
		
		this.mediaPaths = mediaPaths;
	}

	//バイブレーション
	public void vibrate() {
    	// 50 ms pulse, called from SphereVideoFragment.stop.
    	vibrator.vibrate(50);
	}

	@Override
	public void initScene() {
		capabilities = Capabilities.getInstance();
		maxTextureSize = capabilities.getMaxTextureSize();
		
		// A far plane of 1000 lies beyond the sphere's 400 radius, and the view is widened to 95°.
		getCurrentCamera().setFarPlane(1000);
		getCurrentCamera().setFieldOfView(95);
		
		int size = mediaPaths.size();
		// Any exception in player or sphere setup is caught below and ignored. The scene may then
		// have no sphere, but super.initScene still runs.
		try {
			int width, height;
			// Only the first path is used; the list built by SphereVideoFragment holds at most
			// one.
			if (0 < size) {
				mediaPlayer = MediaPlayer.create(getContext(), Uri.fromFile(new File(mediaPaths.get(0))));
			} else {
		        width = displayMetrics.widthPixels;
		        height = displayMetrics.heightPixels;
				if((maxTextureSize >= 4096) && ((width >= height ? width : height) >= 2048))
				{
				}
			}

			// The video restarts when it reaches its end.
			mediaPlayer.setLooping(true);
			videoTexture = new VideoTexture("sintelTrailer", mediaPlayer);

			if(videoTexture != null)
			{
				//球体のマテリアルを作成.
				sphere = new Sphere(-400f, 100, 100);
				Material material = new Material();
				try {
					material.addTexture(videoTexture);
					// Color influence 0 lets the video texture alone color the sphere.
					material.setColorInfluence(0);
				} catch (TextureException e) {}
				sphere.setMaterial(material);

				//動画を全天球に張り付ける
				sphere.setBackSided(false);
				sphere.setRotX(180);
				getCurrentScene().addChild(sphere);

				// Playback starts only after the sphere is in the scene.
				mediaPlayer.start();
			}
		} catch (Exception e) {
		}
		
		super.initScene();
	}
	
	@Override
	public void onDrawFrame(GL10 glUnused) {
		super.onDrawFrame(glUnused);
		// Pulls the current video frame into the texture after each scene draw; with no player
		// there is no texture.
		if(videoTexture != null)
			videoTexture.update();
	}
	
	@Override
	public void onSurfaceDestroyed() {
		super.onSurfaceDestroyed();
		// The player is stopped and released together with the GL surface.
		if(mediaPlayer != null)
		{
			mediaPlayer.stop();
			mediaPlayer.release();
		}
	}
	
	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		
		// Pauses while the view is hidden and resumes from the same position when it is shown
		// again.
		if(!visible)
		{
			if(mediaPlayer != null)
				mediaPlayer.pause();
		}
		else
		{
			if(mediaPlayer != null)
				mediaPlayer.start();
		}
	}
	
	@Override
	public void onObjectPicked(Object3D object) {
	}
}
