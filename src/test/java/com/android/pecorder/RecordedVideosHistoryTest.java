/*
 * Exercises the trimmed-videos history screen against real files: each test makes a
 * Movies/VideoCutter_Trimmer folder in Robolectric's storage, fills it with empty files whose
 * modification times set their order, then starts the activity and reads its list rows,
 * empty-state text, permission request or share intent. Storage permissions are granted in the
 * shadow application before start, except in the test that checks the request and then replays the
 * grant through onRequestPermissionsResult.
 */
package com.android.pecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.sahani2020.videoCutterTrimmer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RecordedVideosHistoryTest {

    /**
     * The order matters: the request test compares these with the requested permissions element by
     * element.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private File folder;

    @Before
    public void makeFolder() {
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "VideoCutter_Trimmer");
        folder.mkdirs();
        // as on a device, the public folders lie in external storage (the provider's external-path)
        ShadowEnvironment.setExternalStorageDirectory(folder.getParentFile().getParentFile().toPath());
        // the provider keeps its roots from an earlier test's folders: drop them
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Files are empty; only name and modification time matter. createNewFile returning false, as
     * for a name already used in this test, fails the test.
     */
    private void video(String name, long lastModified) throws IOException {
        File file = new File(folder, name);
        assertTrue(file.createNewFile());
        file.setLastModified(lastModified);
    }

    private RecordedVideosHistory start() {
        return Robolectric.buildActivity(RecordedVideosHistory.class).setup().get();
    }

    /**
     * Only rows the RecyclerView has laid out are its children, so this lists the rows on screen,
     * not the whole data set, and it needs a layout pass first.
     */
    private static List<String> rowNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_video_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsTrimmedVideosNewestFirst() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        video("old.mp4", 1_000_000L);
        video("newest.mp4", 3_000_000L);
        // Created out of order so the result can only come from the times: 3,000,000 before
        // 2,000,000 before 1,000,000 ms.
        video("middle.mp4", 2_000_000L);

        RecordedVideosHistory activity = start();

        assertEquals(List.of("newest.mp4", "middle.mp4", "old.mp4"), rowNames(activity.recyclerView));
        assertEquals(View.GONE, activity.noDataView.getVisibility());
    }

    @Test
    public void emptyFolderSaysThereAreNoVideos() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);

        RecordedVideosHistory activity = start();

        assertEquals(View.VISIBLE, activity.noDataView.getVisibility());
        assertEquals("You do not have any trimmed videos", activity.noDataView.getText().toString());
    }

    @Test
    public void missingPermissionsAreRequestedAndGrantingThemListsTheFiles() throws IOException {
        video("clip.mp4", 1_000_000L);

        RecordedVideosHistory activity = start();
        // Without a grant the activity asks for both permissions with request code 10 and sets no
        // adapter yet.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10, request.requestCode);
        assertEquals(List.of(STORAGE), List.of(request.requestedPermissions));
        assertNull(activity.recyclerView.getAdapter());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Replays the system's answer after the grant; the activity then builds its list from the
        // folder.
        activity.onRequestPermissionsResult(10, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The adapter arrives after setup's layout pass, so the list is measured and laid out
        // here; without this it has no children to read.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 1000, 1000);

        assertEquals(List.of("clip.mp4"), rowNames(activity.recyclerView));
    }

    @Test
    public void shareStartsAChooserWithTheProvidersContentUri() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        video("clip.mp4", 1_000_000L);
        RecordedVideosHistory activity = start();

        // Row 0 is the only file's row.
        activity.recyclerView.getChildAt(0).findViewById(R.id.btn_share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The authority must match the file provider the app declares, and the URI path ends with
        // the file name it maps.
        assertEquals("com.example.videoCutterTrimmer.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("clip.mp4"));
    }
}
