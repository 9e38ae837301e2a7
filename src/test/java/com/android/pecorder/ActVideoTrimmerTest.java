/*
 * Robolectric tests for ActVideoTrimmer that copy a sample MP4 from test resources into a
 * temporary folder and start the activity with the extras GalleryFragment sends. They cover a save
 * that cuts the chosen span and returns its path, the already-trimmed preview that returns
 * nothing, and unreadable input that only shows a message. adFlag is static, so each test starts
 * it at "0" and checks how the activity left it.
 */
package com.android.pecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sahani2020.videoCutterTrimmer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ActVideoTrimmerTest {

    /**
     * A new folder is made for each test and deleted after it, so samples and trimmed files don't
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File sample;
    private File destination;

    @Before
    public void copySample() throws Exception {
        ActVideoTrimmer.adFlag = "0";
        sample = new File(temp.getRoot(), "sample.mp4");
        try (InputStream in = getClass().getResourceAsStream("/sample.mp4")) {
            Files.copy(in, sample.toPath());
        }
        // Not created here: only a save should create it, which the unreadable-video test relies
        // on.
        destination = new File(temp.getRoot(), "Movies/VideoCutter_Trimmer");
    }

    /** Starts the trimmer with the extras GalleryFragment gives it. */
    private ActVideoTrimmer start(String videoPath, boolean alreadyTrimmed) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActVideoTrimmer.class)
                .putExtra("video_path", videoPath)
                .putExtra("hide_player_seekbar", false)
                .putExtra("destination", destination.getPath())
                .putExtra("already_trimmed_video", alreadyTrimmed);
        // setup runs create, start and resume, so the video is parsed and the bars and save button
        // are wired before the test acts.
        return Robolectric.buildActivity(ActVideoTrimmer.class, intent).setup().get();
    }

    /**
     * The longest track in seconds as a double, the same rule the activity uses for its bar range
     * but without truncating to milliseconds.
     */
    private static double seconds(Movie movie) {
        double longest = 0;
        for (Track track : movie.getTracks()) {
            longest = Math.max(longest, track.getDuration() / (double) track.getTrackMetaData().getTimescale());
        }
        return longest;
    }

    @Test
    public void savingCutsTheChosenSpanIntoANewMp4() throws Exception {
        ActVideoTrimmer trimmer = start(sample.getPath(), false);
        // Bar values are milliseconds, so the chosen span is 1.0 s to 2.5 s.
        trimmer.startBar.setProgress(1000);
        trimmer.endBar.setProgress(2500);

        trimmer.findViewById(R.id.btn_save).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(trimmer).getResultCode());
        Intent result = shadowOf(trimmer).getResultIntent();
        assertFalse(result.getBooleanExtra("already_trimmed_video", true));
        File trimmed = new File(result.getStringExtra("trimmed_video_path"));
        // The file is written straight into the destination folder, which trim creates.
        assertEquals(destination, trimmed.getParentFile());
        Movie cut = MovieCreator.build(trimmed.getPath());
        Movie source = MovieCreator.build(sample.getPath());
        // Every source track is clipped, so the counts match.
        assertEquals(source.getTracks().size(), cut.getTracks().size());
        // the key frame at 1 s starts the cut, which ends at the first sample from 2.5 s on
        assertEquals(1.6, seconds(cut), 0.15);
        assertTrue(seconds(cut) < seconds(source));
        assertEquals("1", ActVideoTrimmer.adFlag);
        assertTrue(trimmer.isFinishing());
    }

    @Test
    public void previewHasNoCutControlsAndGivesNoResult() {
        ActVideoTrimmer trimmer = start(sample.getPath(), true);

        assertEquals(View.GONE, trimmer.findViewById(R.id.ll_trim_controls).getVisibility());
        // Backing out without setResult leaves RESULT_CANCELED, and the flag stays at "0".
        trimmer.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(trimmer).getResultCode());
        assertEquals("0", ActVideoTrimmer.adFlag);
    }

    @Test
    public void unreadableVideoGivesAMessageAndNoResult() throws Exception {
        File notVideo = temp.newFile("notes.mp4");
        Files.write(notVideo.toPath(), "not a video".getBytes());

        // A text file with an .mp4 name and a path that doesn't exist both go through the same
        // failed start.
        for (String path : new String[]{notVideo.getPath(), new File(temp.getRoot(), "missing.mp4").getPath()}) {
            // Reset so the toast checked belongs to this run.
            ShadowToast.reset();
            ActVideoTrimmer trimmer = start(path, false);
            assertTrue(trimmer.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(trimmer).getResultCode());
            assertNotNull(ShadowToast.getTextOfLatestToast());
        }
        // A failed start never reaches trim, so the destination folder is never made.
        assertFalse(destination.exists());
    }
}
