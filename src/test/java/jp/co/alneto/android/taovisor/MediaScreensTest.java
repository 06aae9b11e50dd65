/*
 * Drives the photo gallery, panorama viewer, video list and wallpaper screens against a fake
 * MediaStore that the tests fill with generated JPEG panoramas, plain photos, PNGs and video rows.
 * image and png write the files and add their rows. turn converts a target into a rotation-vector
 * quaternion for the head tracker. play, glance and look interleave real sleeps with frames so the
 * scenes' wall-clock pick and clear timers fire. sky, media and thumbnailsLoaded read renderer
 * fields by reflection to check what is shown. The gallery fragments' page fields are static, so
 * every test resets them first.
 */
package jp.co.alneto.android.taovisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.hardware.Sensor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import jp.co.alneto.android.taovisor.common.ScreenId;
import jp.co.alneto.android.taovisor.scene.GalleryFragment;
import jp.co.alneto.android.taovisor.scene.PanoramaListFragment;
import rajawali.Object3D;
import rajawali.materials.textures.Texture;
import rajawali.math.vector.Vector3;
import rajawali.renderer.RajawaliRenderer;

/** The photo and video screens on pictures and videos that the device's MediaStore lists. */
@RunWith(RobolectricTestRunner.class)
// Device-like bitmaps: the scenes mirror sky textures by scaling to a negative width and draw RGB_565
// thumbnails, which the legacy shadows reject (needs the --add-opens java.base/java.io of the pom).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaScreensTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Counter shared by file names and MediaStore row ids. image pre-increments it, so the first
     * picture is img1.jpg with row id 1. A test that adds a row itself must increment it too, or
     * two rows would share an id.
     */
    private int rows;

    @Before
    public void emptyDevice() {
        // Runs before the test adds any row. The page and scroll fields reset below outlive the
        // activity, so without this a test could start on the page an earlier test left open.
        TestMedia.install();
        GalleryFragment.currentPage = 0; // the page state is static
        GalleryFragment.pagePositions.clear();
        PanoramaListFragment.pageOffset = 0;
        PanoramaListFragment.positionCache.clear();
    }

    /** The MediaStore also makes thumbnails (MediaStore.Images.Thumbnails.getThumbnail). */
    public static class Thumbnails extends TestMedia {
        /**
         * The one file every thumbnail read returns, whatever the uri. A test sets it before
         * registering the provider, because the screens may ask for a thumbnail as soon as they
         * open.
         */
        static File made;

        @Override
        public String getType(Uri uri) {
            return "image/png"; // of any picture: its thumbnail
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every uri gets the same read-only 8 by 4 PNG, so any thumbnail the MediaStore makes
            // decodes to that size.
            return ParcelFileDescriptor.open(made, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /** A MediaStore that gives no cursor, as an unavailable one does. */
    public static class NoCursor extends TestMedia {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // With no cursor the video list falls back to its built-in entry alone; the last test
            // checks this.
            return null;
        }
    }

    /** A one-colour JPEG in the MediaStore, flag as in TestMedia.jpeg, with a thumbnail row if asked. */
    private String image(String flag, int color, boolean thumb) throws IOException {
        // Pre-incrementing rows names the files in step with their ids: the third call writes
        // img3.jpg and adds row 3.
        File file = TestMedia.jpeg(dir.getRoot(), "img" + ++rows + ".jpg", flag);
        byte[] xmp = Files.readAllBytes(file.toPath());
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // 64 by 32 gives the 2:1 width to height of a full sphere; the single colour survives JPEG
        // compression closely enough for sky() to round it back.
        Bitmap bitmap = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, picture);
        try (FileOutputStream out = new FileOutputStream(file)) { // the picture after the XMP
            // Drops the flagged file's closing two bytes and the encoded picture's opening
            // start-of-image marker, so the result is one stream: the flagged file's segments
            // followed directly by the picture's own segments.
            out.write(xmp, 0, xmp.length - 2);
            out.write(picture.toByteArray(), 2, picture.size() - 2);
        }
        // The row id equals the file number, so ids stay unique across calls.
        TestMedia.add("images/media", rows, file.getPath(), "image/jpeg");
        if (thumb)
            TestMedia.add("images/thumbnails", 1000 + rows, png(new File(dir.getRoot(), "thumb" + rows + ".png")), rows);
        return file.getPath();
    }

    /**
     * Writes a small PNG and returns its path, so a call can go straight into a MediaStore row.
     */
    private static String png(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The colour in the middle of the renderer's sky sphere, each channel rounded to 0 or 255. */
    private static int sky(Object renderer) {
        // The sky is texture 0 of the skySphere's material; its bitmap is sampled at the centre.
        Bitmap bitmap = ((Object3D) getField(renderer, "skySphere")).getMaterial().getTextureList().get(0).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Integer division maps 0 to 127 onto 0 and 128 to 255 onto 255, absorbing JPEG error. For
        // example, a decoded pixel of (254, 1, 0) becomes Color.RED.
        return Color.rgb(Color.red(pixel) / 128 * 255, Color.green(pixel) / 128 * 255, Color.blue(pixel) / 128 * 255);
    }

    private static final Vector3 UP = new Vector3(0, 10, 0); // nothing to pick there

    /** Turns the head to the object or point and keeps it there; frames run for the picks. */
    private static void look(FragmentVRActivity activity, Object target) throws InterruptedException {
        // 2000 ms covers the 600 ms turn back plus the 400 ms clear, with room for several 220 ms
        // pick intervals. The old pick is gone and the new one is settled when this returns.
        turn(activity, target);
        play(2000); // a pick left clears 400 ms later (after a 600 ms turn back on the spheres)
    }

    /** Turns the head to the object for a single pick. */
    private static void glance(FragmentVRActivity activity, Object target) throws InterruptedException {
        turn(activity, target);
        // The sleep passes the 220 ms pick interval by the wall clock. Ending 250 ms later stays
        // under the 400 ms clear, so the glanced object is still picked when the caller asserts.
        Thread.sleep(250);
        Vr.run(250);
    }

    /**
     * The pick follows the gaze: ahead is picked straight ahead, glanced after a glance from nothing,
     * and ahead again once the gaze comes back to it.
     */
    private static void gaze(FragmentVRActivity activity, Object scene, String pick, Object3D ahead, Object3D glanced)
            throws InterruptedException {
        // Long enough for the first pick, 220 ms after opening, to happen.
        play(300);
        assertSame(ahead, getField(scene, pick)); // straight ahead
        // Looking at the empty point clears the current pick, so the glance that follows starts
        // from nothing.
        look(activity, UP);
        glance(activity, glanced);
        assertSame(glanced, getField(scene, pick));
        look(activity, ahead);
        assertSame(ahead, getField(scene, pick));
    }

    /** The rotation-vector sensor reports the head turned to the target: yaw about y, then pitch about x. */
    private static void turn(FragmentVRActivity activity, Object target) {
        // Direction from the camera to the target. A point is cloned because subtract changes the
        // vector it is called on, and UP is shared by every test.
        Vector3 d = (target instanceof Object3D ? ((Object3D) target).getWorldPosition() : ((Vector3) target).clone())
                .subtract(((RajawaliRenderer) Vr.renderer(activity)).getCurrentCamera().getPosition());
        // The camera looks down -z, so a target straight ahead gives yaw 0. Both angles are halved
        // because quaternion components use half-angles. For example, a target at (-1, 0, -1) from
        // the camera gives a yaw half-angle of atan2(1, 1) / 2 = π/8, a 45° turn.
        double yaw = Math.atan2(-d.x, -d.z) / 2, pitch = Math.atan2(d.y, Math.hypot(d.x, d.z)) / 2;
        // The values are x, y, z, w of the yaw quaternion about y multiplied by the pitch
        // quaternion about x. Straight ahead gives (0, 0, 0, 1), the identity.
        activity.headTracker.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR)).setTimestamp(1)
                .setValues(new float[]{(float) (Math.cos(yaw) * Math.sin(pitch)), (float) (Math.sin(yaw) * Math.cos(pitch)),
                        (float) (-Math.sin(yaw) * Math.sin(pitch)), (float) (Math.cos(yaw) * Math.cos(pitch))})
                .build());
    }

    /**
     * Runs frames in step with real time: the scenes pick at most every 220 ms and clear a pick 400
     * ms after it was last seen, both by the wall clock, and load thumbnails on threads of their own.
     */
    private static void play(long millis) throws InterruptedException {
        // Each 50 ms step sleeps, then advances frames by the same 50 ms, keeping frame time and
        // wall clock together; play(300) is six steps.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            Vr.run(50);
        }
    }

    private static long thumbnailsLoaded(Object3D[] spheres) {
        // equals is called on the literal, so a sphere whose data is null is simply not counted.
        return Arrays.stream(spheres).filter(sphere -> "".equals(sphere.getThumbnailData())).count();
    }

    /** The media paths of the objects from index from to index to - 1. */
    private static List<String> media(Object3D[] objects, int from, int to) {
        // For example, media(spheres, 1, 6) gives the paths of spheres 1 to 5, with null for a
        // sphere that holds no device media.
        return Arrays.stream(objects, from, to).map(Object3D::getMediaData).collect(Collectors.toList());
    }

    @Test
    public void galleryShowsTheSphereThenThePanoramasFillsThumbnailsAndOpensTheGazedOne() throws Exception {
        // Only the first picture has a thumbnail row; the others get the PNG in Thumbnails.made.
        // The expected list below leaves out the unflagged photo and the PNG, and ends with null
        // for the fifth sphere.
        String first = image("true", Color.RED, true);
        image(null, Color.BLUE, false); // a plain photo
        String second = image("true", Color.BLUE, false);
        // Increments rows itself so this PNG row does not share an id with the pictures.
        TestMedia.add("images/media", ++rows, png(dir.newFile("flat.png")), "image/png");
        String third = image("true", Color.BLUE, false);
        String fourth = image("true", Color.BLUE, false);
        Thumbnails.made = new File(png(dir.newFile("made.png")));
        // Replaces the installed provider for the media authority with one that also serves
        // thumbnail files.
        Robolectric.setupContentProvider(Thumbnails.class, "media");
        FragmentVRActivity activity = Vr.home().get();
        Vr.open(activity, ScreenId.THUMBNAIL_VIEWER);
        Object scene = Vr.renderer(activity);
        Object3D[] spheres = getField(scene, "spheres");
        // Sphere 0 is the built-in sphere; device panoramas start at index 1.
        assertEquals(R.drawable.skysphere_default, spheres[0].getMediaResource());
        assertEquals(Arrays.asList(first, second, third, fourth, null), media(spheres, 1, 6));

        play(300);
        // Sampled after 300 ms, then again 1000 ms later: exactly one more loaded means thumbnails
        // arrive one per second.
        long loaded = thumbnailsLoaded(spheres);
        play(1000);
        assertTrue(loaded > 0);
        assertEquals(loaded + 1, thumbnailsLoaded(spheres)); // one a second
        // The third texture is uploaded 256 wide, although every thumbnail here is 8 wide.
        assertEquals(256, ((RajawaliRenderer) scene).mTextureManager
                .getUploadedBitmap(ReflectionHelpers.<Texture[]>getField(scene, "textures")[2]).getWidth());

        assertSame(spheres[1], getField(scene, "selectedObject")); // straight ahead, kept while gazed at
        look(activity, getField(scene, "nextButton")); // one page only: next is not selectable
        assertFalse(activity.fragment.isReady());
        glance(activity, spheres[0]);
        assertSame(spheres[0], getField(scene, "selectedObject"));
        look(activity, spheres[1]);
        assertSame(spheres[1], getField(scene, "selectedObject"));

        // 2500 ms of frames lets the screen change finish before the new renderer is read.
        activity.onCardboardTrigger();
        Vr.run(2500);
        assertEquals(ScreenId.PHOTO_SPHERE, activity.screen);
        // The viewer gets only the gazed panorama's path. Its red sky shows it draws that picture,
        // not the thumbnail.
        assertEquals(Arrays.asList(first), getField(Vr.renderer(activity), "photoPaths"));
        assertEquals(Color.RED, sky(Vr.renderer(activity)));
    }

    @Test
    public void panoramaViewerShowsTheBundledPictureForTheBuiltInSphereElseTheDevicesInTurn() throws Exception {
        // Red and blue are flagged panoramas; green is flagged "false".
        image("true", Color.RED, false);
        image("false", Color.GREEN, false);
        image("true", Color.BLUE, false);
        FragmentVRActivity activity = Vr.home().get();
        Vr.open(activity, ScreenId.THUMBNAIL_VIEWER);
        look(activity, ReflectionHelpers.<Object3D[]>getField(Vr.renderer(activity), "spheres")[0]);
        activity.onCardboardTrigger();
        Vr.run(2500);
        assertEquals(ScreenId.PHOTO_SPHERE, activity.screen);
        // Choosing sphere 0 opens the viewer with no device paths, so it shows the bundled
        // picture.
        assertEquals(Arrays.asList(), getField(Vr.renderer(activity), "photoPaths"));
        int bundled = sky(Vr.renderer(activity));
        assertFalse("the cached resource is not recycled", ((BitmapDrawable) activity.getResources()
                .getDrawable(R.drawable.tao_meeting_room_big)).getBitmap().isRecycled());

        // Opened directly, the viewer lists the device panoramas: red, then blue, skipping green.
        // Each trigger advances to the next one and wraps around after the last.
        Vr.open(activity, ScreenId.PHOTO_SPHERE);
        Object viewer = Vr.renderer(activity);
        assertEquals(Color.RED, sky(viewer));
        activity.onCardboardTrigger();
        assertEquals(Color.BLUE, sky(viewer));
        activity.onCardboardTrigger();
        assertEquals(Color.RED, sky(viewer));
        assertTrue(bundled != Color.RED && bundled != Color.BLUE);
    }

    @Test
    public void videoListOpensTheGazed2To1VideoWhichLoopsPausesWhileHiddenAndIsReleasedOnBack() throws Exception {
        // Only a has both a 2:1 size and a thumbnail row; the list below shows it alone, then
        // null.
        String video = dir.newFile("a.mp4").getPath();
        TestMedia.add("video/media", 1, video, 3840, 1920, "video/mp4");
        TestMedia.add("video/thumbnails", 11, png(dir.newFile("a.png")), 1);
        TestMedia.add("video/media", 2, dir.newFile("b.mp4").getPath(), 1920, 1080, "video/mp4"); // not 2:1
        TestMedia.add("video/thumbnails", 12, png(dir.newFile("b.png")), 2);
        TestMedia.add("video/media", 3, dir.newFile("c.mp4").getPath(), 2000, 1000, "video/mp4"); // no thumbnail
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(video)));
        // Registers a 5000 ms clip with no preparation delay for a's data source, so the shadow
        // player can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(5000, 0));
        ActivityController<FragmentVRActivity> controller = Vr.home();
        FragmentVRActivity activity = controller.get();
        Vr.open(activity, ScreenId.VIDEO_THUMBNAIL_VIEWER);
        Object list = Vr.renderer(activity);
        Object3D[] planes = getField(list, "planes");
        assertEquals(R.drawable.tao_meeting_room_big, planes[0].getMediaResource());
        assertEquals(Arrays.asList(video, null), media(planes, 1, 3));
        gaze(activity, list, "pickedObject", planes[1], planes[0]);

        activity.onCardboardTrigger();
        Vr.run(2500);
        assertEquals(ScreenId.VIDEO_SPHERE, activity.screen);
        MediaPlayer player = getField(Vr.renderer(activity), "mediaPlayer");
        assertEquals(source, shadowOf(player).getDataSource());
        assertTrue(player.isLooping());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // Pausing the activity pauses the player; after resume and one frame, the same source
        // plays again.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        controller.resume();
        Vr.run(100);
        player = getField(Vr.renderer(activity), "mediaPlayer"); // the same video plays on
        assertEquals(source, shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // Back releases the player, which the shadow reports as END.
        activity.findViewById(R.id.btnBack).performClick();
        Vr.run(1000);
        assertEquals(ScreenId.VIDEO_THUMBNAIL_VIEWER, activity.screen);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        look(activity, ReflectionHelpers.<Object3D[]>getField(Vr.renderer(activity), "planes")[0]); // the sample
        activity.onCardboardTrigger();
        Vr.run(2500); // frames with no player
        assertEquals(ScreenId.VIDEO_SPHERE, activity.screen);
        activity.findViewById(R.id.btnBack).performClick();
        Vr.run(1000);
        assertEquals(ScreenId.VIDEO_THUMBNAIL_VIEWER, activity.screen);

        // Swaps in the provider that returns no cursor, then reopens the list.
        Robolectric.setupContentProvider(NoCursor.class, "media");
        Vr.open(activity, ScreenId.VIDEO_THUMBNAIL_VIEWER);
        assertEquals(Arrays.asList((String) null), media(getField(Vr.renderer(activity), "planes"), 1, 2));
    }

    @Test
    public void wallpapersListTheDefaultThePanoramasAndTheThemesAndTheTriggerSetsTheHomeSky() throws Exception {
        // One red panorama with a thumbnail. The list below is the default sphere, this panorama,
        // then null, with three theme spheres beside them.
        String panorama = image("true", Color.RED, true);
        FragmentVRActivity activity = Vr.home().get();
        Vr.open(activity, ScreenId.PHOTO_SPHERE_THUMBNAIL_VIEWER);
        Object scene = Vr.renderer(activity);
        Object3D[] spheres = getField(scene, "photoSpheres");
        Object3D[] themes = getField(scene, "themeSpheres");
        assertEquals(R.drawable.skysphere_default, spheres[0].getMediaResource());
        assertEquals(Arrays.asList(panorama, null), media(spheres, 1, 3));
        assertEquals(Arrays.asList(R.drawable.sphere_theme11, R.drawable.sphere_theme12, R.drawable.sphere_theme13),
                Arrays.stream(themes).map(Object3D::getMediaResource).collect(Collectors.toList()));
        gaze(activity, scene, "selectedObject", spheres[1], themes[1]);

        activity.onCardboardTrigger();
        // Polls for up to 100 × 100 ms, that is 10 s, stopping once the screen is home.
        for (int i = 0; i < 100 && activity.screen != ScreenId.HOME; i++)
            play(100); // made on a thread of its own, then home a second later
        assertEquals(ScreenId.HOME, activity.screen);
        // The chosen sky is saved as wallpaper.jpg in the app's files directory; the home scene
        // then shows it red.
        assertTrue(new File(activity.getFilesDir(), "wallpaper.jpg").exists());
        Vr.run(1000);
        assertEquals(Color.RED, sky(Vr.renderer(activity)));
    }

    /** Next or previous on a gallery screen; returns the spheres of the page it opens. */
    private static Object3D[] turnPage(FragmentVRActivity activity, String button, String spheres)
            throws InterruptedException {
        // Looks at the button, triggers, and waits 2500 ms for the new page's renderer before
        // reading its field.
        look(activity, getField(Vr.renderer(activity), button));
        activity.onCardboardTrigger();
        Vr.run(2500);
        return getField(Vr.renderer(activity), spheres);
    }

    @Test
    public void firstStartCountsThePanoramasThatMakeTheGalleriesPages() throws Exception {
        List<String> panoramas = new ArrayList<>();
        // 61 flagged panoramas plus one plain photo. This is more than one page can hold, so a
        // second page exists.
        for (int i = 0; i < 61; i++)
            panoramas.add(image("true", Color.RED, false));
        image(null, Color.RED, false);
        // Runs AsyncTasks inline, so the first-start count of panoramas finishes within the frames
        // below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FragmentVRActivity activity = Vr.launch().get();
        Vr.run(2000);
        // The file list holds exactly the flagged pictures in insertion order.
        assertEquals(panoramas, activity.getFileList());

        Vr.open(activity, ScreenId.THUMBNAIL_VIEWER);
        // Spheres 1 to 59 hold panoramas 0 to 58: page one shows 59 device panoramas beside the
        // built-in sphere.
        assertEquals(panoramas.subList(0, 59), media(getField(Vr.renderer(activity), "spheres"), 1, 60));
        play(1200); // a full page gets its thumbnails too
        assertTrue(thumbnailsLoaded(getField(Vr.renderer(activity), "spheres")) > 0);
        // The 60th of a page has no sphere: the next page starts with it.
        assertEquals(Arrays.asList(panoramas.get(59), panoramas.get(60), null),
                media(turnPage(activity, "nextButton", "spheres"), 1, 4));
        // Previous goes back to page one, whose sphere 1 holds the first panorama again.
        assertEquals(panoramas.get(0), turnPage(activity, "prevButton", "spheres")[1].getMediaData());

        Vr.open(activity, ScreenId.PHOTO_SPHERE_THUMBNAIL_VIEWER);
        play(1200);
        assertTrue(thumbnailsLoaded(getField(Vr.renderer(activity), "photoSpheres")) > 0);
        // The wallpaper screen pages the same way: its second page starts with panorama 59.
        assertEquals(panoramas.get(59), turnPage(activity, "nextButton", "photoSpheres")[1].getMediaData());
        assertEquals(panoramas.get(0), turnPage(activity, "prevButton", "photoSpheres")[1].getMediaData());
    }
}
