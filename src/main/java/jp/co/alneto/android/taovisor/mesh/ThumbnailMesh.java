/*
 * A Rajawali plane, 8 by 8 units in 16 by 16 segments, with a lit material and a LightPosition for
 * callers to move.
 */
package jp.co.alneto.android.taovisor.mesh;

import rajawali.materials.Material;
import rajawali.primitives.Plane;

/**
 * Square mesh that carries the thumbnail grid. It comes with its own lit Material and with the
 * position of its light.
 */
public class ThumbnailMesh extends Plane {

    private LightPosition lightPosition = new LightPosition();

    public ThumbnailMesh() {
        // The arguments are width, height, and segments across and down.
        super(8, 8, 16, 16);
        Material material = new Material();
        material.enableLighting(true);
        setMaterial(material);
    }

    public LightPosition getLightPosition() {
        return lightPosition;
    }
}
