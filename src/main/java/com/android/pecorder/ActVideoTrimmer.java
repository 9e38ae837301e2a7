/*
 * Loads the video at video_path with mp4parser, plays it in a VideoView and, for an untrimmed
 * video, gives both seek bars the video's length in milliseconds as their range. Saving requires
 * the end to be after the start, moves the start back to a key frame, turns the start and end
 * times into a sample index in each track, wraps every track in a ClippedTrack and writes the new
 * movie as a timestamped MP4 in the destination folder. The new path goes back as the activity
 * result and adFlag becomes "1". The parsed movie is shared by onCreate, trim and onDestroy, which
 * closes its tracks.
 */
package com.android.pecorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.sahani2020.videoCutterTrimmer.R;

import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Plays the video at "video_path" and, unless "already_trimmed_video" is set, cuts the span chosen
 * on the start and end bars into a new MP4 file in "destination" and hands its path back.
 */
public class ActVideoTrimmer extends AppCompatActivity {

    /** "1" once a trim is saved: GalleryFragment then shows its interstitial and sets it back to "0". */
    public static String adFlag = "0";

    public VideoView videoView;
    public SeekBar startBar, endBar;
    public String destination;
    public boolean alreadyTrimmed;
    /**
     * Parsed once in onCreate, read by trim for every save, and closed in onDestroy.
     */
    public Movie movie;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_trimmer);
        Intent intent = getIntent();
        String videoPath = intent.getStringExtra("video_path");
        destination = intent.getStringExtra("destination");
        alreadyTrimmed = intent.getBooleanExtra("already_trimmed_video", false);
        videoView = findViewById(R.id.video_view);
        startBar = findViewById(R.id.seek_start);
        endBar = findViewById(R.id.seek_end);
        try {
            // A missing or unparsable file makes build throw; the exception is swallowed, so movie
            // stays null and the check below handles it.
            movie = MovieCreator.build(videoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Finishing here comes before the player, the bars and the save button are set up, so no
        // result is set and trim can't run; onDestroy still runs and copes with a null movie.
        if (movie == null || movie.getTracks().isEmpty()) {
            Toast.makeText(this, "This video cannot be read", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // The extra defaults to false, so the playback controller is attached unless the caller
        // asks to hide it.
        if (!intent.getBooleanExtra("hide_player_seekbar", false)) {
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
        }
        videoView.setVideoPath(videoPath);
        videoView.start();
        // In preview mode the method returns before the bars get a range and the save button a
        // listener, so save is never reached from this screen and no result is set.
        if (alreadyTrimmed) {
            findViewById(R.id.ll_trim_controls).setVisibility(View.GONE);
            return;
        }
        // Example: a track of 90000 units at timescale 30000 gives 90000 * 1000 / 30000 = 3000 ms;
        // the product is taken in long before dividing, and the longest track sets the range so
        // the full end bar covers every track.
        int durationMillis = 0;
        for (Track track : movie.getTracks()) {
            durationMillis = Math.max(durationMillis,
                    (int) (track.getDuration() * 1000 / track.getTrackMetaData().getTimescale()));
        }
        startBar.setMax(durationMillis);
        endBar.setMax(durationMillis);
        // The end bar starts at the full length and the start bar at 0, so by default the span is
        // the whole video.
        endBar.setProgress(durationMillis);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    public void save() {
        // Equal values are rejected too, so a cut always has positive length; start 1000 and end
        // 1000 gives the toast.
        if (endBar.getProgress() <= startBar.getProgress()) {
            Toast.makeText(this, "The end must come after the start", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Bar values are milliseconds, so 2500 becomes 2.5 seconds.
            File output = trim(startBar.getProgress() / 1000.0, endBar.getProgress() / 1000.0);
            // Set only after trim has returned, so a failed write leaves the flag as it was.
            adFlag = "1";
            Intent result = new Intent();
            result.putExtra("trimmed_video_path", output.getPath());
            // From the save button this is always false, since the button is wired only when
            // alreadyTrimmed is false.
            result.putExtra("already_trimmed_video", alreadyTrimmed);
            setResult(RESULT_OK, result);
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "The video could not be saved", Toast.LENGTH_LONG).show();
        }
    }

    /** Writes the samples of every track between the two times into a new file in destination. */
    public File trim(double startSeconds, double endSeconds) throws IOException {
        // A cut starts on a key frame: move the start back to the last sync sample before it
        for (Track track : movie.getTracks()) {
            // Each track that has a sync table moves the shared start from where the previous
            // track left it, so the start used below is at or before a sync sample in each such
            // track it was checked against; a null or empty table leaves it unchanged.
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                startSeconds = syncTimeBefore(track, startSeconds);
            }
        }
        Movie cut = new Movie();
        for (Track track : movie.getTracks()) {
            // Every track gets the same start and end seconds, each turned into indices with that
            // track's own timescale and sample durations, so audio and video are cut at the same
            // times.
            cut.addTrack(new ClippedTrack(track, sampleAt(track, startSeconds), sampleAt(track, endSeconds)));
        }
        File folder = new File(destination);
        // The result of mkdirs is ignored; if the folder can't be made, the FileOutputStream below
        // throws, and save reports it with a toast.
        folder.mkdirs();
        File output = new File(folder, "trimmed_" + System.currentTimeMillis() + ".mp4");
        try (FileOutputStream outputStream = new FileOutputStream(output)) {
            // The builder turns the clipped tracks into an MP4 container and writes it through the
            // stream's channel; try-with-resources closes the stream even when writing throws.
            new DefaultMp4Builder().build(cut).writeContainer(outputStream.getChannel());
        }
        return output;
    }

    /** Index of the first sample that starts at or after the time; the sample count past the end. */
    private static long sampleAt(Track track, double seconds) {
        // Example: timescale 1000 and durations of 250 (0.25 s each); for 1.0 s the loop stops
        // after four samples with time exactly 1.0 and returns 4, for 1.1 s it returns 5, the
        // sample starting at 1.25 s; 0 s returns 0 and a time past the end returns
        // durations.length.
        double timescale = track.getTrackMetaData().getTimescale();
        long[] durations = track.getSampleDurations();
        double time = 0;
        int index = 0;
        while (index < durations.length && time < seconds) {
            time += durations[index++] / timescale;
        }
        return index;
    }

    /** Start time of the last sync sample (numbered from 1) that starts at or before the time. */
    private static double syncTimeBefore(Track track, double seconds) {
        // Example: samples of 0.25 s, sync table {1, 5, 9} and 1.5 s: sample 1 sets syncTime 0,
        // sample 5 sets it to 1.0, the loop stops once time passes 1.5 and sample 9 at 2.0 s is
        // never reached, so 1.0 is returned.
        double timescale = track.getTrackMetaData().getTimescale();
        long[] durations = track.getSampleDurations();
        long[] syncSamples = track.getSyncSamples();
        double time = 0, syncTime = 0;
        int next = 0;
        // The loop walks the ascending sync table alongside the samples; the <= lets a sync sample
        // starting exactly at the time count, and if sample 1 is not a sync sample and none
        // follows, 0 is returned.
        for (int index = 0; index < durations.length && time <= seconds; index++) {
            // Sync numbers count from 1, hence index + 1; next only moves past an entry once that
            // entry is matched.
            if (next < syncSamples.length && syncSamples[next] == index + 1) {
                syncTime = time;
                next++;
            }
            time += durations[index] / timescale;
        }
        return syncTime;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when parsing failed; closing each track releases the data it reads from.
        if (movie != null) {
            for (Track track : movie.getTracks()) {
                try {
                    track.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
