/*
 * Checks activity.isPanoramaFile on three JPEGs that TestMedia.jpeg writes with the flag "true",
 * "false" or none, and on a text file named .jpg. Only the "true" JPEG counts as a panorama.
 */
package jp.co.alneto.android.taovisor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PanoramaRuleTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void onlyAJpegFlaggedTrueIsAPanorama() throws Exception {
        FragmentVRActivity activity = Vr.launch().get();
        File root = dir.getRoot();
        // The .jpg name alone does not make a panorama: this file holds text.
        File text = dir.newFile("notes.jpg");
        Files.write(text.toPath(), "not an image".getBytes());

        assertTrue(activity.isPanoramaFile(TestMedia.jpeg(root, "pano.jpg", "true").getPath()));
        assertFalse(activity.isPanoramaFile(TestMedia.jpeg(root, "flat.jpg", "false").getPath()));
        assertFalse(activity.isPanoramaFile(TestMedia.jpeg(root, "plain.jpg", null).getPath()));
        assertFalse(activity.isPanoramaFile(text.getPath()));
    }
}
