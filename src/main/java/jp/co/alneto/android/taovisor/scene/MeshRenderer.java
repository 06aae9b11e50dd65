/*
 * Renders a lit floor plane and a skeletal model, textured with an animated GIF, in a fogged scene
 * whose background matches the fog. initScene builds the scene once. Each onDrawFrame then reads
 * the head tracker's current view, applies its inverse rotation to the model and the floor, and
 * advances the GIF frame. vibrate gives a 50 ms pulse and is called from the owning fragment's
 * stop.
 */
package jp.co.alneto.android.taovisor.scene;

import android.content.Context;
import android.os.Vibrator;

import javax.microedition.khronos.opengles.GL10;

import jp.co.alneto.android.taovisor.R;

import rajawali.Object3D;
import rajawali.animation.mesh.SkeletalAnimationObject3D;
import rajawali.animation.mesh.SkeletalAnimationSequence;
import rajawali.lights.DirectionalLight;
import rajawali.materials.Material;
import rajawali.materials.methods.DiffuseMethod;
import rajawali.materials.plugins.FogMaterialPlugin.FogParams;
import rajawali.materials.plugins.FogMaterialPlugin.FogType;
import rajawali.materials.textures.ATexture.TextureException;
import rajawali.materials.textures.AnimatedGIFTexture;
import rajawali.math.vector.Vector3.Axis;
import rajawali.parser.ParsingException;
import rajawali.parser.md5.LoaderMD5Anim;
import rajawali.parser.md5.LoaderMD5Mesh;
import rajawali.primitives.Plane;
import rajawali.util.OnObjectPickedListener;

/**
 * Demonstrates simple head tracking in virtual reality.
 */
public class MeshRenderer extends BaseRenderer implements OnObjectPickedListener {

    final MeshFragment fragment;
    private Plane floor;
    private SkeletalAnimationObject3D model;
    private DirectionalLight directionalLight;
    private AnimatedGIFTexture gifTexture;
    /**
     * Obtained from the context in the constructor; vibrate uses it without a null check.
     */
    private Vibrator vibrator;


    public MeshRenderer(MeshFragment fragment, Context context) {
        super(fragment, context);

        this.fragment = fragment;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }


    public void vibrate() {
        vibrator.vibrate(50);
    }


    @Override
    public void initScene() {

        // The light points mostly along -Z with a slight tilt. It is white at power 1.
        directionalLight = new DirectionalLight(0.1f, 0.2f, -1.0f); // Set the direction
        directionalLight.setColor(1.0f, 1.0f, 1.0f);
        directionalLight.setPower(1);

        getCurrentScene().addLight(directionalLight);

        // A far plane of 1000 keeps the 300-scaled floor inside the view volume; the field of view
        // is 80.
        getCurrentCamera().setFarPlane(1000);
        getCurrentCamera().setFieldOfView(80);

        Material floorMaterial = new Material();
        floorMaterial.enableLighting(true);
        floorMaterial.setDiffuseMethod(new DiffuseMethod.Lambert(1.0f));

        // Add some fog to blend the ground into the background
        FogParams fogParams = new FogParams(FogType.LINEAR, 0xffc9e8f8, 1, 12);

        getCurrentScene().setFog(fogParams);

        // The plane faces along Y, is scaled by 300 and sits 4 units below and 8 units ahead of
        // the origin.
        floor = new Plane(Axis.Y);
        floor.setScale(300);
        floor.setMaterial(floorMaterial);
        floor.setColor(0xffc9e8f8);
        floor.setPosition(0, -4, -8);
        getCurrentScene().addChild(floor);

        try {
            // The GIF is rewound to its first frame before the mesh parser receives it as the
            // model's texture.
            gifTexture = new AnimatedGIFTexture("animGif", R.drawable.taovisor_color_v13);
            gifTexture.rewind();

            LoaderMD5Mesh meshParser = new LoaderMD5Mesh(this, R.raw.taovisor_mesh);
            meshParser.parse(gifTexture);

            // The animation sequence named "attack2" is parsed separately and attached to the
            // parsed model, which then starts playing.
            LoaderMD5Anim animParser = new LoaderMD5Anim("attack2", this, R.raw.taovisor_anim_fly);
            animParser.parse();
            SkeletalAnimationSequence seq = (SkeletalAnimationSequence) animParser.getParsedAnimationSequence();
            model = (SkeletalAnimationObject3D) meshParser.getParsedAnimationObject();
            model.setAnimationSequence(seq);
            model.setScale(1.0f);
            model.play();

            // The model is turned 180 degrees about Y and placed at z = -7. The camera is later
            // set to z = 7.
            model.setRotY(180.f);
            model.setPosition(0, -1, -7);

            getCurrentScene().addChild(model);
        } catch (ParsingException pe) {
        }

        // A parse failure skips everything in the try block, so the model is not added to the
        // scene.
        getCurrentCamera().setZ(7.0f);

        super.initScene();

        // Set the background color to match the fog color
        getCurrentScene().setBackgroundColor(0xffc9e8f8);
    }


    @Override
    public void onDrawFrame(GL10 glUnused) {
        super.onDrawFrame(glUnused);
        // Copies the latest head view matrix into the shared scratch array after the base class
        // has drawn.
        headTracker.getLastHeadView(scratchArray, 0);

        // Set an inverted view matrix for the model as GL and VR view matrices are the inverted camera matrices
        scratchMatrix.setAll(scratchArray);
        // Negating x, y and z while keeping w gives the conjugate, which is the inverse rotation
        // of a unit quaternion.
        scratchQuaternion.fromMatrix(scratchMatrix);
        scratchQuaternion.x *= -1;
        scratchQuaternion.y *= -1;
        scratchQuaternion.z *= -1;
        model.setOrientation(scratchQuaternion);

        if (floor != null) {
            floor.setOrientation(scratchQuaternion);
        }

        if (gifTexture != null) {
            try {
                // Advances the animated GIF by one update per drawn frame. A TextureException is
                // ignored so drawing continues.
                gifTexture.update();
            } catch (TextureException e) {
            }
        }
    }


    @Override
    public void onObjectPicked(Object3D object) {
        // For this demo, we don't support any scene interaction.
    }
}
