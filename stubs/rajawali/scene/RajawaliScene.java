// Stand-in for the Rajawali 3D engine's rajawali.scene.RajawaliScene (no GL): children, lights,
// background, skybox, fog and the animations advanced each frame.
package rajawali.scene;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rajawali.Object3D;
import rajawali.animation.Animation;
import rajawali.lights.ALight;
import rajawali.materials.plugins.FogMaterialPlugin.FogParams;
import rajawali.materials.textures.ATexture.TextureException;
import rajawali.materials.textures.CubeMapTexture;

public class RajawaliScene {
    // Thread-safe: project code registers animations from worker threads.
    private final List<Object3D> mChildren = new CopyOnWriteArrayList<>();
    private final List<ALight> mLights = new CopyOnWriteArrayList<>();
    private final List<Animation> mAnimations = new CopyOnWriteArrayList<>();
    private volatile int mBackgroundColor = 0xff000000;
    private CubeMapTexture mSkybox;
    private FogParams mFog;

    public void addChild(Object3D child) {
        mChildren.add(child);
    }

    public List<Object3D> getChildrenCopy() {
        return new ArrayList<>(mChildren);
    }

    public void addLight(ALight light) {
        mLights.add(light);
    }

    /** ARGB colour. */
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /** A cube map skybox from six drawable resources. */
    public void setSkybox(int posx, int negx, int posy, int negy, int posz, int negz) throws TextureException {
        mSkybox = new CubeMapTexture("skybox", new int[] { posx, negx, posy, negy, posz, negz });
    }

    public CubeMapTexture getSkybox() {
        return mSkybox;
    }

    public void setFog(FogParams fog) {
        mFog = fog;
    }

    public FogParams getFog() {
        return mFog;
    }

    /** Registered animations stay registered; each frame advances those that are playing. */
    public void registerAnimation(Animation animation) {
        mAnimations.add(animation);
    }

    /** One frame: advances the registered animations by deltaTime seconds. */
    public void render(double deltaTime) {
        // Only advances the animations; the Rajawali scene's render also clears to the background
        // colour and draws the skybox and children into the current render target.
        for (Animation animation : mAnimations)
            animation.update(deltaTime);
    }
}
