// Stand-in for the Rajawali 3D engine's rajawali.parser.ALoader (no GL): reads a model from a raw resource.
package rajawali.parser;

import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public abstract class ALoader {
    protected final Resources mResources;
    protected final int mResourceId;

    protected ALoader(Resources resources, int resourceId) {
        mResources = resources;
        mResourceId = resourceId;
    }

    /** The resource's lines, each split at white space, with ( ) and " dropped; blank lines and # comments left out. */
    protected List<String[]> readTokens() throws ParsingException {
        List<String[]> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(mResources.openRawResource(mResourceId), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.replaceAll("[()\"]", " ").trim();
                if (!line.isEmpty() && !line.startsWith("#"))
                    lines.add(line.split("\\s+"));
            }
        } catch (IOException | Resources.NotFoundException e) {
            throw new ParsingException("Cannot read raw resource 0x" + Integer.toHexString(mResourceId), e);
        }
        return lines;
    }

    protected static float[] toFloatArray(List<Float> values) {
        float[] array = new float[values.size()];
        for (int i = 0; i < array.length; i++)
            array[i] = values.get(i);
        return array;
    }

    protected static int[] toIntArray(List<Integer> values) {
        int[] array = new int[values.size()];
        for (int i = 0; i < array.length; i++)
            array[i] = values.get(i);
        return array;
    }
}
