/*
 * Renders a 3D model loaded from a raw OBJ resource against a skybox. The model glides back and
 * forth along the z axis, spins about y, and pitches against the viewer's head. initScene sets up
 * the following in order: the light, the camera, the skybox, the model and its endless translate
 * animation, and an environment-mapped material. onDrawFrame then reads the head tracker on each
 * frame to set the model's x rotation and add one degree to its y rotation. Failures while loading
 * the skybox, the model or the cube map are swallowed, so the scene can start without them.
 */
package jp.co.alneto.android.taovisor.scene;

import android.content.Context;
import android.os.Vibrator;
import android.view.animation.AccelerateDecelerateInterpolator;

import javax.microedition.khronos.opengles.GL10;

import jp.co.alneto.android.taovisor.R;

import rajawali.Object3D;
import rajawali.animation.Animation;
import rajawali.animation.TranslateAnimation3D;
import rajawali.lights.DirectionalLight;
import rajawali.materials.Material;
import rajawali.materials.methods.DiffuseMethod;
import rajawali.materials.textures.ATexture;
import rajawali.materials.textures.CubeMapTexture;
import rajawali.math.vector.Vector3;
import rajawali.parser.LoaderOBJ;
import rajawali.util.OnObjectPickedListener;

/**
 * 
 * Android model.
 * 
 */
public class AndroidModelScene extends BaseRenderer implements
        OnObjectPickedListener {

    final AndroidSceneFragment owner;
    private Object3D model;
    private DirectionalLight light;
    private Vibrator vibrator;

    public AndroidModelScene(AndroidSceneFragment owner, Context context) {
        super(owner, context);
        this.owner = owner;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Gives a fixed 50 ms vibration pulse. The owning fragment calls it from its stop control.
     */
    public void vibrate() {
        vibrator.vibrate(50);
    }

    @Override
    public void initScene() {
        // Direction is mostly along negative z, with small x and y parts. White light at power 10.
        light = new DirectionalLight(0.1f, 0.2f, -1.0f);
        light.setColor(1.0f, 1.0f, 1.0f);
        light.setPower(10);
        super.getCurrentScene().addLight(light);
        super.getCurrentCamera().setFarPlane(1000);
        super.getCurrentCamera().setFieldOfView(80);

        try {
            // Uses the same six images, in the +x, -x, +y, -y, +z, -z order, that the environment
            // cube map uses below.
            super.getCurrentScene()
                    .setSkybox(R.drawable.posx, R.drawable.negx, R.drawable.posy, R.drawable.negy, R.drawable.posz, R.drawable.negz);
        } catch (ATexture.TextureException e) {

        }

        try {
            LoaderOBJ objParser =
                new LoaderOBJ(mContext.getResources(), mTextureManager, R.raw.android_obj);
            objParser.parse();
            this.model = objParser.getParsedObject();
            // Starts the model half a turn about y. onDrawFrame adds to this value, so after 90
            // drawn frames it reads 270.
            this.model.setRotY(180);
            this.model.setPosition(-4, 0, -8);
            super.getCurrentScene().addChild(this.model);

            // The start point matches setPosition, so the model does not jump when playback
            // begins. Only z changes, from -8 to 24.
            TranslateAnimation3D anim =
                new TranslateAnimation3D(new Vector3(-4,0,-8), new Vector3(-4,0,24));
            // With REVERSE_INFINITE, each leg lasts 30 s and the motion runs out and back forever.
            // The interpolator eases each leg at both ends.
            anim.setDurationMilliseconds(30000);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setRepeatMode(Animation.RepeatMode.REVERSE_INFINITE);
            anim.setTransformable3D(this.model);
            // Registering hands the animation to the scene so it advances each frame. play() then
            // starts it.
            super.getCurrentScene().registerAnimation(anim);
            anim.play();
        } catch (Exception e) {
        }
        super.getCurrentCamera().setZ(7.0f);
        Material material = new Material();
        material.enableLighting(false);
        material.setDiffuseMethod(new DiffuseMethod.Lambert());
        try {
            CubeMapTexture texture =
                new CubeMapTexture("environmentMap", new int[] {
                    R.drawable.posx,
                    R.drawable.negx,
                    R.drawable.posy,
                    R.drawable.negy,
                    R.drawable.posz,
                    R.drawable.negz });
            // Marks the cube map as an environment texture, so it is applied as a reflection. The
            // object color is then weighted at 0.25 against it.
            texture.isEnvironmentTexture(true);
            material.addTexture(texture);
            material.setColorInfluence(0.25f);
            model.setMaterial(material);
            model.setColor(0xffa4c639);
        } catch (ATexture.TextureException e) {
        }
        // The base initialization runs last, after the light, the model and the material are all
        // in place.
        super.initScene();
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        super.onDrawFrame(glUnused);

        // Fills headViewArray from offset 0 with the latest head view. The array is copied into
        // the matrix and converted to an orientation, and its x value is turned from radians into
        // degrees.
        headTracker.getLastHeadView(this.headViewArray, 0);
        this.headViewMatrix.setAll(this.headViewArray);
        this.orientation.fromMatrix(this.headViewMatrix);
        double r_x = Math.toDegrees(this.orientation.x);

        // The negated angle tilts the model opposite to the head. The y increment is per frame,
        // not per second: a full extra turn takes 360 frames, about 6 s at 60 fps.
        this.model.setRotX(-r_x);
        this.model.setRotY(this.model.getRotY() + 1.);
    }

    @Override
    public void onObjectPicked(Object3D object) {

    }
}
