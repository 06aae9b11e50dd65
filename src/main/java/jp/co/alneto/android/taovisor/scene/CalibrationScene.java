/*
 * Shows a single plane textured with the calibration image, placed straight ahead of the camera on
 * a black background. initScene loads the drawable and scales it to 256x256. It then wraps the
 * image in a texture on an unlit material and adds the plane to the scene. onDrawFrame draws with
 * any exception swallowed. vibrate gives a 50 ms pulse, while pause and object picking do nothing.
 */
package jp.co.alneto.android.taovisor.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;

import javax.microedition.khronos.opengles.GL10;

import jp.co.alneto.android.taovisor.R;

import rajawali.Object3D;
import rajawali.materials.Material;
import rajawali.materials.methods.DiffuseMethod;
import rajawali.materials.textures.ATexture;
import rajawali.materials.textures.Texture;
import rajawali.primitives.Plane;
import rajawali.util.OnObjectPickedListener;

public class CalibrationScene extends BaseRenderer implements OnObjectPickedListener {
    
    final ImageSphereFragment parent;

	public CalibrationScene(ImageSphereFragment parent, Context context) {
        super(parent, context);
        this.parent = parent;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);        
    }
    
    private Vibrator vibrator;
    
    public void vibrate() {
        vibrator.vibrate(50);
    }

    public void pause() {

    }
    
    private Plane calibrationPlane;

    @Override
    public void initScene() {
        super.getCurrentCamera().setFarPlane(1000);
        super.getCurrentCamera().setFieldOfView(85);
        Material material = new Material();
        material.enableLighting(false);
        material.setDiffuseMethod(new DiffuseMethod.Lambert());
		// Only a BitmapDrawable yields a bitmap. Any other drawable type leaves b null, and the
		// plane is then added without a texture.
		Drawable d = parent.getResources().getDrawable(R.drawable.calibration);
		Bitmap b = null;
		if(d instanceof BitmapDrawable)
		{
			b = ((BitmapDrawable) d).getBitmap();
			// Rescales to a fixed 256x256 with filtering off, whatever the source aspect ratio.
			b = Bitmap.createScaledBitmap(b, 256, 256, false);
		}
		if(b != null)  {
			try {
				material.addTexture(new Texture("timeTexture1", b));
			} catch (ATexture.TextureException e) {

			}
		}
        // A 1x1 plane with 2x2 segments, scaled by 2 to 2x2 units. It sits at z -4 with the camera
        // at z 7, so it is 11 units away.
        calibrationPlane = new Plane(1, 1, 2, 2);
        calibrationPlane.setScaleX(2);
        calibrationPlane.setScaleY(2);
        calibrationPlane.setScaleZ(2);
        calibrationPlane.setRotY(180);
        calibrationPlane.setPosition(0,0,-4);
        calibrationPlane.setMaterial(material);
        calibrationPlane.setColor(0x00888888);
        // The color set above has zero alpha. Transparent makes the plane draw with blending.
        calibrationPlane.setTransparent(true);
        super.getCurrentScene().addChild(calibrationPlane);
        super.getCurrentCamera().setZ(7.0f);
        super.initScene();
        super.getCurrentScene().setBackgroundColor(Color.BLACK);
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        // An exception thrown while drawing a frame is discarded, so that frame is skipped and the
        // next one is still attempted.
        try {
            super.onDrawFrame(glUnused);
        } catch (Exception e) {
        }
    }

    @Override
    public void onObjectPicked(Object3D object) {

    }
}
