/*
 * On each frame it reads the head orientation and rotates a model loaded from a raw OBJ resource
 * to mirror it. It also counts how steadily the head stays within a small level window. hitCount
 * goes up on each level frame and down toward zero on others. From 8 up, the owning fragment's
 * activity gets pivot and tilt enabled and confirmation turned off. The background shade shows
 * whether the current frame counts.
 */
package jp.co.alneto.android.taovisor.scene;

import android.content.Context;
import android.os.Vibrator;

import javax.microedition.khronos.opengles.GL10;

import jp.co.alneto.android.taovisor.R;

import rajawali.Object3D;
import rajawali.lights.DirectionalLight;
import rajawali.materials.Material;
import rajawali.materials.methods.DiffuseMethod;
import rajawali.parser.LoaderOBJ;
import rajawali.util.OnObjectPickedListener;

/**
 * 
 * Scene that waits until the head is held level for several frames
 * before enabling tilt control.
 * 
 */
public class ConfirmScene extends BaseRenderer implements
        OnObjectPickedListener {

	final ConfirmFragment owner;
    private Object3D model;
    private DirectionalLight light;
    /**
     * Never below zero. It is reset in initScene, so each new start needs the head held level
     * again.
     */
    private int hitCount = 0;
    private Vibrator vibrator;

    public ConfirmScene(ConfirmFragment owner, Context context) {
        super(owner, context);
        this.owner = owner;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);         
    }
    
    public void vibrate() {
    	vibrator.vibrate(50);
    }    

    @Override
    public void initScene() {
        hitCount = 0;
        light = new DirectionalLight(0.1f, 0.2f, -1.0f);
        light.setColor(1.0f, 1.0f, 1.0f);
        light.setPower(1);
        super.getCurrentScene().setBackgroundColor(0xffeeeeee);
        super.getCurrentScene().addLight(light);
        super.getCurrentCamera().setFarPlane(1000);
        super.getCurrentCamera().setFieldOfView(85);
        try {
            LoaderOBJ objParser = new LoaderOBJ(mContext.getResources(),
                    mTextureManager, R.raw.detection_obj);
            objParser.parse();
            model = objParser.getParsedObject();
            model.setRotY(180);
            model.setPosition(0, 0, -3);
            Material material = new Material();
            material.enableLighting(true);
            material.setDiffuseMethod(new DiffuseMethod.Lambert());
            model.setColor(0xfffe5a5a);
            // The model's bounding volume is drawn as well.
            model.setShowBoundingVolume(true);
            model.setMaterial(material);
            super.getCurrentScene().addChild(model);
        } catch (Exception e) {
        }
        super.getCurrentCamera().setZ(7.0f);
        super.initScene();
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        try {
        	super.onDrawFrame(glUnused);
        } catch (RuntimeException runtimeException) {
        	// A runtime error during drawing closes the host activity and skips the head check for
        	// that frame.
        	owner.activity.finish();
        	return;
        }

        headTracker.getLastHeadView(this.headViewArray, 0);
        this.headViewMatrix.setAll(this.headViewArray);
        this.orientation.fromMatrix(this.headViewMatrix);
        double r_x = Math.toDegrees(this.orientation.x);
        double r_z = Math.toDegrees(this.orientation.z);

        // Level means x strictly within ±5 degrees and z strictly within ±3 degrees. Example: x
        // 4.9 and z -2 counts, but x 5.0 does not.
        if (-5 < r_x && 5 > r_x && -3 < r_z && 3 > r_z) {
            hitCount++;
            super.getCurrentScene().setBackgroundColor(0xffdddddd);
            // An off frame only subtracts one. So 9 level frames mixed with one off frame still
            // reach 8, and from then on every level frame repeats the four activity calls.
            if (8 <= hitCount) {
                owner.activity.setUsePivot(true);
                owner.activity.setHaveToConfirm(false);
                owner.activity.setTiltAllowed(true);
                owner.activity.resumeTilt();
            }
        } else {
            super.getCurrentScene().setBackgroundColor(0xffeeeeee);
            if (0 < hitCount) {
                hitCount--;
            }
        }
        // Pitch follows the head, roll is mirrored, and y stays at half a turn.
        model.setRotation(r_x, 180.0, -r_z);
    }

    @Override
    public void onObjectPicked(Object3D object) {

    }
}
