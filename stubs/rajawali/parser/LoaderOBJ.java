// Stand-in for the Rajawali 3D engine's rajawali.parser.LoaderOBJ (no GL): builds an object from the
// v and f lines of a Wavefront OBJ raw resource.
package rajawali.parser;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import rajawali.Object3D;
import rajawali.materials.textures.TextureManager;

public class LoaderOBJ extends ALoader {
    private Object3D mRootObject;

    public LoaderOBJ(Resources resources, TextureManager textureManager, int resourceId) {
        // The TextureManager argument is ignored here; Rajawali's LoaderOBJ uses it for the
        // textures named in the OBJ's material library.
        super(resources, resourceId);
    }

    /** Faces are split into triangle fans; a negative index counts back from the last vertex. */
    public LoaderOBJ parse() throws ParsingException {
        List<Float> vertices = new ArrayList<>();
        List<Integer> indices = new ArrayList<>();
        try {
            for (String[] t : readTokens()) {
                if (t[0].equals("v")) {
                    for (int i = 1; i <= 3; i++)
                        vertices.add(Float.parseFloat(t[i]));
                } else if (t[0].equals("f")) {
                    int count = vertices.size() / 3;
                    int[] face = new int[t.length - 1];
                    for (int i = 0; i < face.length; i++) {
                        // Only the vertex index before the first slash is kept; Rajawali also
                        // reads the texture and normal indices after it.
                        int index = Integer.parseInt(t[i + 1].split("/")[0]);
                        face[i] = index < 0 ? count + index : index - 1;
                        if (face[i] < 0 || face[i] >= count)
                            throw new ParsingException("Face refers to a missing vertex: " + t[i + 1]);
                    }
                    for (int i = 1; i + 1 < face.length; i++) {
                        indices.add(face[0]);
                        indices.add(face[i]);
                        indices.add(face[i + 1]);
                    }
                }
            }
        } catch (RuntimeException e) {
            throw new ParsingException("Invalid OBJ data", e);
        }
        if (indices.isEmpty())
            throw new ParsingException("No faces in OBJ data");
        mRootObject = new Object3D();
        mRootObject.setData(toFloatArray(vertices), toIntArray(indices));
        return this;
    }

    public Object3D getParsedObject() {
        return mRootObject;
    }
}
