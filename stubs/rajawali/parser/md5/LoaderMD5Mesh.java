// Stand-in for the Rajawali 3D engine's rajawali.parser.md5.LoaderMD5Mesh (no GL): builds a skeletal
// object in its bind pose from an MD5 mesh raw resource.
package rajawali.parser.md5;

import java.util.ArrayList;
import java.util.List;

import rajawali.animation.mesh.SkeletalAnimationObject3D;
import rajawali.materials.Material;
import rajawali.materials.textures.ATexture;
import rajawali.materials.textures.ATexture.TextureException;
import rajawali.math.Quaternion;
import rajawali.math.vector.Vector3;
import rajawali.parser.ALoader;
import rajawali.parser.ParsingException;
import rajawali.renderer.RajawaliRenderer;

public class LoaderMD5Mesh extends ALoader {
    private SkeletalAnimationObject3D mObject;

    public LoaderMD5Mesh(RajawaliRenderer renderer, int resourceId) {
        super(renderer.getContext().getResources(), resourceId);
    }

    /** Parses the joints and meshes; the object gets a material showing the given texture. */
    public LoaderMD5Mesh parse(ATexture texture) throws ParsingException {
        List<Vector3> jointPositions = new ArrayList<>();
        List<Quaternion> jointOrientations = new ArrayList<>();
        List<Float> vertices = new ArrayList<>();
        List<Integer> indices = new ArrayList<>();
        // Per mesh: vertex weight ranges (start, count), triangles, weights (joint, bias, x, y, z).
        List<int[]> verts = new ArrayList<>();
        List<int[]> tris = new ArrayList<>();
        List<double[]> weights = new ArrayList<>();
        String block = "";
        try {
            for (String[] t : readTokens()) {
                if (t[0].equals("}")) {
                    if (block.equals("mesh"))
                        addMesh(jointPositions, jointOrientations, verts, tris, weights, vertices, indices);
                    block = "";
                } else if (t.length > 1 && t[t.length - 1].equals("{")) {
                    block = t[0];
                    verts.clear();
                    tris.clear();
                    weights.clear();
                } else if (block.equals("joints")) {
                    jointPositions.add(new Vector3(Double.parseDouble(t[2]), Double.parseDouble(t[3]), Double.parseDouble(t[4])));
                    jointOrientations.add(LoaderMD5Anim.orientation(Double.parseDouble(t[5]), Double.parseDouble(t[6]), Double.parseDouble(t[7])));
                } else if (t[0].equals("vert")) {
                    // The vert line's texture coordinates in t[2] and t[3] are dropped here, while
                    // Rajawali keeps them as the mesh's UVs.
                    verts.add(new int[] { Integer.parseInt(t[4]), Integer.parseInt(t[5]) });
                } else if (t[0].equals("tri")) {
                    tris.add(new int[] { Integer.parseInt(t[2]), Integer.parseInt(t[3]), Integer.parseInt(t[4]) });
                } else if (t[0].equals("weight")) {
                    weights.add(new double[] { Integer.parseInt(t[2]), Double.parseDouble(t[3]),
                            Double.parseDouble(t[4]), Double.parseDouble(t[5]), Double.parseDouble(t[6]) });
                }
            }
        } catch (RuntimeException e) {
            throw new ParsingException("Invalid MD5 mesh data", e);
        }
        if (indices.isEmpty())
            throw new ParsingException("No meshes in MD5 mesh data");
        mObject = new SkeletalAnimationObject3D(jointPositions.size());
        // Rajawali also computes normals and skinning data and makes one child object per mesh.
        // This stub merges every mesh into one object with positions and indices only.
        mObject.setData(toFloatArray(vertices), toIntArray(indices));
        Material material = new Material();
        try {
            material.addTexture(texture);
        } catch (TextureException e) {
            throw new ParsingException("Cannot add the mesh texture", e);
        }
        mObject.setMaterial(material);
        return this;
    }

    /** Bind-pose positions: each vertex is the bias-weighted sum of its weights placed by their joints. */
    private static void addMesh(List<Vector3> jointPositions, List<Quaternion> jointOrientations, List<int[]> verts,
            List<int[]> tris, List<double[]> weights, List<Float> vertices, List<Integer> indices) {
        int offset = vertices.size() / 3;
        for (int[] vert : verts) {
            Vector3 position = new Vector3();
            for (int w = vert[0]; w < vert[0] + vert[1]; w++) {
                double[] weight = weights.get(w);
                int joint = (int) weight[0];
                position.add(jointOrientations.get(joint).multiply(new Vector3(weight[2], weight[3], weight[4]))
                        .add(jointPositions.get(joint)).multiply(weight[1]));
            }
            vertices.add((float) position.x);
            vertices.add((float) position.y);
            vertices.add((float) position.z);
        }
        for (int[] tri : tris) {
            for (int index : tri) {
                if (index < 0 || index >= verts.size())
                    throw new IndexOutOfBoundsException("Triangle refers to a missing vertex: " + index);
                indices.add(offset + index);
            }
        }
    }

    public SkeletalAnimationObject3D getParsedAnimationObject() {
        return mObject;
    }
}
