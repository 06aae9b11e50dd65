// Stand-in for the Rajawali 3D engine's rajawali.animation.Animation3D (no GL): an animation of one object.
package rajawali.animation;

import rajawali.Object3D;

public abstract class Animation3D extends Animation {
    protected Object3D mTransformable3D;

    /**
     * Accepts only an Object3D; the engine's method accepts any ATransformable3D.
     */
    public void setTransformable3D(Object3D transformable3D) {
        mTransformable3D = transformable3D;
    }
}
