/*
 * Keeps a mutable light position that follows the camera. Each update overwrites its coordinates.
 */
package jp.co.alneto.android.taovisor.mesh;

import rajawali.math.vector.Vector3;

/**
 * Position of the light that shines on a ThumbnailMesh. It is kept at the camera.
 */
public class LightPosition {

    /**
     * The position starts at the origin until the first update.
     */
    private final Vector3 position = new Vector3();

    /**
     * Moves the light to the given camera position. The vector is copied, not kept.
     */
    public void updatePosition(Vector3 cameraPosition) {
        position.setAll(cameraPosition);
    }
}
