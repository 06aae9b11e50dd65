// Stand-in for the Rajawali 3D engine's rajawali.Object3D (no GL): a transformable node with geometry,
// material, colour, and the media fields the project added to it.
package rajawali;

import rajawali.materials.Material;
import rajawali.math.Quaternion;
import rajawali.math.vector.Vector3;

public class Object3D extends ATransformable3D {
    /** Euler angles in degrees; the rotation is R = Ry * Rx * Rz. */
    protected final Vector3 mRotation = new Vector3();
    protected final Vector3 mScale = new Vector3(1, 1, 1);
    /** x, y, z per vertex, in local space. */
    protected float[] mVertices = new float[0];
    protected int[] mIndices = new int[0];
    protected double mBoundingRadius;
    protected Material mMaterial;
    protected int mColor;
    protected boolean mVisible = true;
    // Render state; nothing draws here.
    protected boolean mTransparent;
    protected boolean mBackSided;
    protected boolean mDoubleSided;
    protected boolean mShowBoundingVolume;

    // Media the object stands for (project addition): a file path, or a resource id (-1 = none).
    protected String mMediaData;
    protected int mMediaResource = -1;
    protected int mMimeType;
    protected String mThumbnailData;
    protected int mRowPosition;

    /** Sets the geometry; the bounding radius is the farthest vertex from the local origin. */
    public void setData(float[] vertices, int[] indices) {
        mVertices = vertices;
        mIndices = indices;
        double max = 0;
        for (int i = 0; i + 2 < vertices.length; i += 3)
            max = Math.max(max, Math.sqrt(vertices[i] * vertices[i] + vertices[i + 1] * vertices[i + 1] + vertices[i + 2] * vertices[i + 2]));
        mBoundingRadius = max;
    }

    /** Radius of the geometry's bounding sphere, before scaling. */
    public double getBoundingRadius() {
        return mBoundingRadius;
    }

    /** Position of the local origin in world space: objects hang in the scene itself. */
    public Vector3 getWorldPosition() {
        // Returns a copy of the local position; the engine's Object3D derives the world position
        // from its model matrix, which takes in any parent's transform.
        return mPosition.clone();
    }

    public void setRotX(double degrees) {
        mRotation.x = degrees;
    }

    public void setRotY(double degrees) {
        mRotation.y = degrees;
    }

    public void setRotZ(double degrees) {
        mRotation.z = degrees;
    }

    public void setRotation(double x, double y, double z) {
        mRotation.setAll(x, y, z);
    }

    public double getRotX() {
        return mRotation.x;
    }

    public double getRotY() {
        return mRotation.y;
    }

    public double getRotZ() {
        return mRotation.z;
    }

    /** Sets the Euler angles that make up the given unit quaternion's rotation. */
    public void setOrientation(Quaternion q) {
        double m00 = 1 - 2 * (q.y * q.y + q.z * q.z), m02 = 2 * (q.x * q.z + q.w * q.y);
        double m10 = 2 * (q.x * q.y + q.w * q.z), m11 = 1 - 2 * (q.x * q.x + q.z * q.z);
        double m12 = 2 * (q.y * q.z - q.w * q.x);
        double m20 = 2 * (q.x * q.z - q.w * q.y), m22 = 1 - 2 * (q.x * q.x + q.y * q.y);
        double pitch = Math.asin(Math.max(-1, Math.min(1, -m12)));
        if (Math.abs(m12) < 0.999999)
            mRotation.setAll(Math.toDegrees(pitch), Math.toDegrees(Math.atan2(m02, m22)), Math.toDegrees(Math.atan2(m10, m11)));
        else
            mRotation.setAll(Math.toDegrees(pitch), Math.toDegrees(Math.atan2(-m20, m00)), 0);
    }

    public void setScale(double scale) {
        mScale.setAll(scale, scale, scale);
    }

    public void setScaleX(double scale) {
        mScale.x = scale;
    }

    public void setScaleY(double scale) {
        mScale.y = scale;
    }

    public void setScaleZ(double scale) {
        mScale.z = scale;
    }

    public double getScaleX() {
        return mScale.x;
    }

    public double getScaleY() {
        return mScale.y;
    }

    public double getScaleZ() {
        return mScale.z;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setMaterial(Material material) {
        mMaterial = material;
    }

    public Material getMaterial() {
        return mMaterial;
    }

    /** ARGB colour. */
    public void setColor(int color) {
        mColor = color;
    }

    public void setTransparent(boolean transparent) {
        mTransparent = transparent;
    }

    public void setBackSided(boolean backSided) {
        mBackSided = backSided;
    }

    public void setDoubleSided(boolean doubleSided) {
        mDoubleSided = doubleSided;
    }

    public void setShowBoundingVolume(boolean show) {
        mShowBoundingVolume = show;
    }

    public void setMediaData(String mediaData) {
        mMediaData = mediaData;
    }

    public String getMediaData() {
        return mMediaData;
    }

    public void setMediaResource(int mediaResource) {
        mMediaResource = mediaResource;
    }

    public int getMediaResource() {
        return mMediaResource;
    }

    public void setMimeType(int mimeType) {
        mMimeType = mimeType;
    }

    public int getMimeType() {
        return mMimeType;
    }

    public void setThumbnailData(String thumbnailData) {
        mThumbnailData = thumbnailData;
    }

    public String getThumbnailData() {
        return mThumbnailData;
    }

    public void setRowPosition(int rowPosition) {
        mRowPosition = rowPosition;
    }

    public int getRowPosition() {
        return mRowPosition;
    }
}
