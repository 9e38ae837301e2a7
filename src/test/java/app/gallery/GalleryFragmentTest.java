/*
 * Robolectric tests that drive GalleryFragment inside a BottomNavBase activity and play the part
 * of every outside app: each request the fragment starts for a result is taken from the shadow
 * activity and answered with receiveResult, and the main looper is then idled so the fragment's
 * result handling has run. Content uris point at MediaProvider under the media.test authority,
 * which maps a uri's last segment to a file in the public Pictures folder. Grid state is read from
 * GalleryFragment's static lists; MediaProvider.FILES and ActVideoTrimmer.adFlag are static as
 * well, so start resets the flag and each test registers the files it uses.
 */
package app.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.android.pecorder.ActVideoTrimmer;
import com.android.pecorder.BottomNavBase;
import com.sahani2020.videoCutterTrimmer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {

    /** The host's media store: a content uri's _data and content are the file under its last segment. */
    public static class MediaProvider extends ContentProvider {
        static final Map<String, File> FILES = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and order are ignored: every query returns one row with both
            // _data and DISPLAY_NAME, so either lookup UriResolver makes finds its column. A
            // segment not in FILES has no file, so a test must register its file before handing
            // out the uri.
            File file = FILES.get(uri.getLastPathSegment());
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{file.getPath(), file.getName()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The descriptor is read-only; it backs openInputStream, which the PDF copy reads
            // from.
            return ParcelFileDescriptor.open(FILES.get(uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * These members do nothing and report no type, no inserted uri and no changed rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The folder the fragment is expected to pass as the trimmer's destination extra.
     */
    private static final String MOVIES_DESTINATION = "/storage/emulated/0/Movies/VideoCutter_Trimmer";
    /**
     * Kept so a test can drive the lifecycle after setup, as the interstitial test does with pause
     * and resume.
     */
    private ActivityController<BottomNavBase> controller;
    private BottomNavBase activity;
    private GalleryFragment fragment;
    private File pictures;

    @Before
    public void start() {
        // Every test image, photo, clip and PDF is written here; mkdirs because the folder may not
        // exist in a fresh run.
        pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // as on a device, the public folders lie in external storage (the provider's external-path)
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        // the provider keeps its roots from an earlier test's folders: drop them
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Registers MediaProvider for the media.test authority that image and video build their
        // uris with.
        Robolectric.setupContentProvider(MediaProvider.class, "media.test");
        // The flag is static, so a "1" left by another test would make the first resume show the
        // interstitial.
        ActVideoTrimmer.adFlag = "0";
        controller = Robolectric.buildActivity(BottomNavBase.class);
        // Permissions are granted before setup so the fragment finds them held on its first
        // checks; the first test denies one on purpose.
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        // setup runs create, start and resume, and idling runs queued work so the nav host has
        // attached GalleryFragment before it is looked up.
        activity = controller.setup().get();
        idle();
        fragment = (GalleryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // Registers an activity for ACTION_IMAGE_CAPTURE with the shadow package manager, so a
        // lookup of the capture intent finds a match.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    private static void idle() {
        // Posted work waits on the paused main looper until idled; this runs every task due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextForResult() {
        // Takes the next intent started for a result out of the shadow's list, so each request is
        // read once.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** The host answers the fragment's last request. */
    private void answer(Intent request, int resultCode, Intent data) {
        // receiveResult delivers the answer to the activity for the request started with that
        // intent; idling lets the fragment finish handling it before any assert.
        shadowOf(activity).receiveResult(request, resultCode, data);
        idle();
    }

    private Uri image(String name, int width, int height) throws IOException {
        File file = new File(pictures, name);
        // A black RGB image of the given size written as PNG; the sizes matter where rotation is
        // checked.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        MediaProvider.FILES.put(name, file);
        return Uri.parse("content://media.test/" + name);
    }

    private void pickImages(Uri... uris) {
        fragment.openMultiImagePicker();
        Intent data = new Intent();
        // One uri goes in data and several go in ClipData, so both result shapes a multi-select
        // picker can return reach the fragment.
        if (uris.length == 1) {
            data.setData(uris[0]);
        } else {
            // The first uri is given at creation and the rest are appended in order, which sets
            // their order in the grid.
            ClipData clip = ClipData.newRawUri("", uris[0]);
            for (int i = 1; i < uris.length; i++) {
                clip.addItem(new ClipData.Item(uris[i]));
            }
            data.setClipData(clip);
        }
        answer(nextForResult(), Activity.RESULT_OK, data);
    }

    private View row(int position) {
        // A null convertView gives a new row for that position whose buttons carry the adapter's
        // listeners for it; the row is not attached to the grid.
        return fragment.galleryAdapter.getView(position, null, fragment.galleryGrid);
    }

    private void assertGridHolds(int count) {
        // The adapter count and GalleryFragment's four static lists hold one entry per item, so
        // every add or delete must change all five.
        assertEquals(count, fragment.galleryGrid.getAdapter().getCount());
        assertEquals(count, GalleryFragment.mediaItems.size());
        assertEquals(count, GalleryFragment.selectedBitmaps.size());
        assertEquals(count, GalleryFragment.bitmapList.size());
        assertEquals(count, GalleryFragment.selectedUris.size());
    }

    @Test
    public void imageSourceDialogShowsFourItemsAndEachStartsItsPicker() {
        // a missing permission is asked for first, and the dialog shows once it is granted
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // With RECORD_AUDIO denied, the click asks for it instead of showing the dialog.
        fragment.addImageBtn.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        // Granting through the result callback shows the dialog; the shadow grant after it keeps
        // later clicks from asking again.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // Choice 0 is the camera, checked by its capture action, so its entry is unused; item 3,
        // Cancel, is only checked by its label.
        String[] chooserTypes = {null, "image/*", "application/pdf"};
        for (int choice = 0; choice < 3; choice++) {
            fragment.addImageBtn.performClick();
            ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            assertEquals(4, items.getAdapter().getCount());
            assertEquals("Take Photo", items.getAdapter().getItem(0).toString());
            assertEquals("Cancel", items.getAdapter().getItem(3).toString());

            // The position doubles as the item id.
            items.performItemClick(null, choice, choice);

            Intent started = nextForResult();
            if (choice == 0) {
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
                // The camera is handed an output uri from the app's file provider, so EXTRA_OUTPUT
                // must carry that authority.
                Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                assertEquals("com.example.videoCutterTrimmer.provider", output.getAuthority());
            } else {
                assertEquals(Intent.ACTION_CHOOSER, started.getAction());
                // The chooser wraps the real GET_CONTENT intent in EXTRA_INTENT; its type asks for
                // images on choice 1 and PDFs on choice 2.
                Intent picker = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
                assertEquals(chooserTypes[choice], picker.getType());
            }
        }
    }

    @Test
    public void cameraPhotoAndGalleryPicksStayInTheGrid() throws IOException {
        // One photo, one single pick and a two-uri pick make four items; the legacy photo below
        // makes five.
        takePhoto(30, 30);
        pickImages(image("one.png", 40, 20));
        pickImages(image("two.png", 40, 20), image("three.png", 30, 10));
        // below Android M the dialog's Take Photo uses the legacy camera, which writes to Pictures/temp1.jpg
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is lowered only for the click that builds the dialog and restored before the
        // item click, yet the legacy file is expected, so the test expects the camera path to be
        // fixed when the dialog is built.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        fragment.addImageBtn.performClick();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent legacyCapture = nextForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, legacyCapture.getAction());
        File legacyPhoto = new File(pictures, "temp1.jpg");
        // The photo is written before the answer arrives, as a camera writing to its output file
        // would.
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", legacyPhoto);
        // The answer has no data: with an output file, the fragment has to take the picture from
        // that file.
        answer(legacyCapture, Activity.RESULT_OK, null);

        assertGridHolds(5);
        // Items keep their arrival order: the photo first, three.png fourth after one and two, the
        // legacy photo last.
        assertEquals(Uri.fromFile(fragment.getPictureFile("photo.jpg")).toString(), GalleryFragment.mediaItems.get(0).path);
        assertEquals("content://media.test/three.png", GalleryFragment.selectedUris.get(3).toString());
        assertEquals(Uri.fromFile(legacyPhoto).toString(), GalleryFragment.mediaItems.get(4).path);
    }

    private void takePhoto(int width, int height) throws IOException {
        // The image lands in the fragment's photo file between the request and the answer, as the
        // camera app would write it.
        fragment.launchCamera();
        Intent capture = nextForResult();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", fragment.getPictureFile("photo.jpg"));
        answer(capture, Activity.RESULT_OK, null);
    }

    @Test
    public void rotateDeleteAndDeleteAllActOnTheRightImages() throws IOException {
        takePhoto(40, 20);
        Uri picked = image("picked.png", 30, 10);
        pickImages(picked);
        // The picked row's bitmap object is kept to show that rotating row 0 leaves it untouched.
        Object pickedBitmap = GalleryFragment.selectedBitmaps.get(1);

        row(0).findViewById(R.id.iv_rotate).performClick();
        // A quarter turn makes 40x20 into 20x40, and the new bitmap replaces the old one both in
        // selectedBitmaps and in the row's MediaItem.
        assertEquals(20, GalleryFragment.selectedBitmaps.get(0).getWidth());
        assertEquals(40, GalleryFragment.selectedBitmaps.get(0).getHeight());
        assertEquals(GalleryFragment.selectedBitmaps.get(0), GalleryFragment.mediaItems.get(0).bitmap);
        assertEquals(pickedBitmap, GalleryFragment.selectedBitmaps.get(1));

        // Deleting row 0 removes the photo from all five collections and shifts the picked image
        // to index 0.
        row(0).findViewById(R.id.iv_delete).performClick();
        assertGridHolds(1);
        assertEquals(picked.toString(), GalleryFragment.mediaItems.get(0).path);
        assertEquals(picked, GalleryFragment.selectedUris.get(0));

        fragment.deleteAllText.performClick();
        assertGridHolds(0);
    }

    @Test
    public void proceedNeedsAnImageThenExtendsTheAddButton() throws IOException {
        // With an empty grid the next card only shows this toast.
        fragment.nextCard.performClick();
        assertEquals("Please select at least one image to proceed", ShadowToast.getTextOfLatestToast());

        pickImages(image("one.png", 40, 20));
        // The button is collapsed first, so the later check shows that the click extended it.
        fragment.addFab.setExtended(false);
        assertFalse(fragment.addFab.isExtended());
        fragment.nextCard.performClick();
        // idleFor moves the clock a second forward, so delayed work also runs, not just what is
        // due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(fragment.addFab.isExtended());
    }

    private File video() throws IOException {
        File file = new File(pictures, "clip.mp4");
        // REPLACE_EXISTING lets the copy succeed when a clip is already in Pictures.
        try (InputStream in = getClass().getResourceAsStream("/sample.mp4")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        MediaProvider.FILES.put("clip.mp4", file);
        return file;
    }

    /** Answers the video picker or camera with the clip; checks and returns the trimmer's request. */
    private Intent trimmerRequestFor(Intent pickerRequest, File clip) {
        answer(pickerRequest, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media.test/clip.mp4")));
        Intent trimmer = nextForResult();
        assertEquals(ActVideoTrimmer.class.getName(), trimmer.getComponent().getClassName());
        // The picker's content uri must reach the trimmer as the plain file path read from _data.
        assertEquals(clip.getPath(), trimmer.getStringExtra("video_path"));
        assertEquals(MOVIES_DESTINATION, trimmer.getStringExtra("destination"));
        // The default is true, so a missing extra fails this check.
        assertFalse(trimmer.getBooleanExtra("already_trimmed_video", true));
        return trimmer;
    }

    @Test
    public void selectedVideoTrimmedBecomesTheIntroductoryVideo() throws IOException {
        File clip = video();
        fragment.selectVideoBtn.performClick();
        Intent picker = nextForResult();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("video/*", picker.getType());

        // The trimmer's answer carries the clip's own path as trimmed_video_path, which the
        // fragment should keep as the intro video path.
        answer(trimmerRequestFor(picker, clip), Activity.RESULT_OK, new Intent().putExtra("trimmed_video_path", clip.getPath()));

        assertEquals(View.VISIBLE, fragment.introLayout.getVisibility());
        assertEquals(View.VISIBLE, fragment.introText.getVisibility());
        assertEquals(View.GONE, fragment.addIntroText.getVisibility());
        assertEquals(clip.getPath(), GalleryFragment.introVideoPath);
        assertEquals(View.VISIBLE, fragment.playButton.getVisibility());
        fragment.playButton.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The play intent carries the raw path parsed as a uri, which has no scheme, with the
        // video/mp4 type.
        assertEquals(Uri.parse(clip.getPath()), view.getData());
        assertEquals("video/mp4", view.getType());

        fragment.deleteIntroButton.performClick();
        assertEquals(View.GONE, fragment.introLayout.getVisibility());
        assertEquals(View.VISIBLE, fragment.addIntroText.getVisibility());
        // Deleting leaves an empty string rather than null.
        assertEquals("", GalleryFragment.introVideoPath);
    }

    @Test
    public void recordedVideoTrimmedBecomesTheConclusionVideo() throws IOException {
        File clip = video();
        fragment.addConclusionText.performClick();
        // The request started by the conclusion link is answered as cancelled before the record
        // button is used.
        answer(nextForResult(), Activity.RESULT_CANCELED, null);
        fragment.recordVideoBtn.performClick();
        Intent camera = nextForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());

        answer(trimmerRequestFor(camera, clip), Activity.RESULT_OK, new Intent().putExtra("trimmed_video_path", clip.getPath()));

        assertEquals(View.VISIBLE, fragment.conclusionLayout.getVisibility());
        assertEquals(View.VISIBLE, fragment.outroText.getVisibility());
        assertEquals(View.GONE, fragment.addConclusionText.getVisibility());
        assertEquals(clip.getPath(), GalleryFragment.conclusionVideoPath);

        fragment.deleteConclusionButton.performClick();
        assertEquals(View.GONE, fragment.conclusionLayout.getVisibility());
        assertEquals(View.GONE, fragment.outroText.getVisibility());
        assertEquals("", GalleryFragment.conclusionVideoPath);
    }

    @Test
    public void cropStartsTheCropActivityAndItsResultAddsTheImage() throws IOException {
        pickImages(image("one.png", 40, 20));
        // Row 0 now holds the picked image's content uri and row 1 the photo's file uri.
        takePhoto(30, 30);

        // a picked image's content uri and a photo's file uri both resolve to their file
        row(1).findViewById(R.id.iv_crop).performClick();
        Intent cropPhoto = nextForResult();
        assertTrue(cropPhoto.getData().getPath().endsWith("photo.jpg"));
        // The cancelled crop adds nothing, so only the second crop counts toward three items.
        answer(cropPhoto, Activity.RESULT_CANCELED, null);
        row(0).findViewById(R.id.iv_crop).performClick();

        Intent crop = nextForResult();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The picked file lies in the external Pictures folder, which start maps to the external
        // storage root, so the file provider can share it under its authority.
        assertEquals("com.example.videoCutterTrimmer.provider", crop.getData().getAuthority());
        assertTrue(crop.getData().getPath().endsWith("one.png"));
        // The read grant lets the crop app open the provider uri.
        assertTrue((crop.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(Uri.fromFile(fragment.profileFile), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The crop output is written to profileFile before the answer, whose empty intent means
        // the image has to come from that file.
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", fragment.profileFile);
        answer(crop, Activity.RESULT_OK, new Intent());

        assertGridHolds(3);
        // The cropped image is appended as a new third item under profileFile's file uri.
        assertEquals(Uri.fromFile(fragment.profileFile).toString(), GalleryFragment.mediaItems.get(2).path);
    }

    @Test
    public void pickedPdfIsCopiedIntoTheCacheUnderItsName() throws IOException {
        File pdf = new File(pictures, "manual.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\nplain text\n".getBytes());
        // Registered under "document", not its file name, so the copy can only be named manual.pdf
        // through DISPLAY_NAME in the query row.
        MediaProvider.FILES.put("document", pdf);

        fragment.openPdfPicker();
        answer(nextForResult(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media.test/document")));

        File copy = new File(activity.getCacheDir(), "manual.pdf");
        // sourcePath holds the cache copy's path, not the content uri.
        assertEquals(copy.getPath(), fragment.sourcePath);
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void helpMenuItemOpensTheHelpPageInACustomTab() {
        // The help item is clicked through the activity's options menu.
        shadowOf(activity).clickMenuItem(R.id.help);

        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID", tab.getDataString());
        // The session extra is what marks this view intent as a custom tab request.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void afterATrimTheInterstitialShowsOnceAndResetsTheFlag() {
        // An ad must have loaded during setup, or the resume would have nothing to show.
        assertNotNull(fragment.interstitialAd);
        ActVideoTrimmer.adFlag = "1";

        // Pausing and resuming runs onResume again with the flag at "1"; the end values checked
        // below are the ones FullScreenAdCallback sets when the ad is dismissed or fails to show.
        controller.pause().resume();
        idle();

        assertEquals("0", ActVideoTrimmer.adFlag);
        assertNull(fragment.interstitialAd);
    }
}
