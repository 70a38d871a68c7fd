/*
 * Runs the compress and reverse edits from the OptionsActivity menu against the machine's ffmpeg,
 * then the failure paths: a broken input, a pick that cannot be copied and a missing ffmpeg
 * binary. Each edit goes through pick(), which answers the picker and waits for the menu's
 * progress dialog to close. Each test then reads the single record of that edit type from
 * Database. Compress needs the picked copy's length from the media framework, which knowLength
 * supplies through ShadowMediaPlayer before the pick.
 */
package com.mt.full.movie.video.editor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;

import com.mt.full.movie.video.editor.Helpers.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompressReverseTest {
    private File video;
    private OptionsActivity options;

    @Before
    public void setUp() throws Exception {
        // A 3 s 320x240 clip by default; some tests replace it.
        video = Host.makeVideo(3, "320x240");
        options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
    }

    @Test
    public void compressWritesASmallerVideoAndShowsTheSizes() throws Exception {
        // A shorter 0.5 s clip; its probed length is passed on in ms, so a probed 0.5 s becomes
        // 500.
        video = Host.makeVideo(0.5, "320x240");
        knowLength(Math.round(Double.parseDouble(Host.probe(video, "format=duration")) * 1000));
        pick(R.id.btnCompress);
        File output = Host.recorded(options, Database.DB_TYPES.COMPRESSOR);
        assertTrue(output.getParent().endsWith("Movies/FullVideoEditor/CompressVideos"));
        // Only byte sizes are compared: the output must be strictly smaller than the lossless
        // input.
        assertTrue(output.length() < video.length());

        AlertDialog difference = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Difference", shadowOf(difference).getTitle());
        assertTrue(shadowOf(difference).getMessage().toString().startsWith("Size Before: "));
        // The player intent is checked after the dialog's positive button is pressed.
        Host.press(difference, DialogInterface.BUTTON_POSITIVE);
        Host.assertPlays(options, output, "video/*");
    }

    @Test
    public void reverseWritesTheVideoWithItsSoundAndPlaysIt() throws Exception {
        pick(R.id.btnReverse);
        File output = Host.recorded(options, Database.DB_TYPES.REVERSE);
        // Two lines from ffprobe, video then audio, so the reversed file keeps its sound.
        assertEquals("video\naudio", Host.probe(output, "stream=codec_type"));
        Host.assertPlays(options, output, "video/*");
    }

    @Test
    public void aFailedEditShowsTheErrorAndTheNextEditKeepsItsOwnType() throws Exception {
        // Text in place of the video makes the ffmpeg run fail. The toast and an empty COMPRESSOR
        // store then show that the failure recorded nothing.
        Host.write(video, "not a video");
        knowLength(3000);
        pick(R.id.btnCompress);
        assertEquals("Error: There is some error.", ShadowToast.getTextOfLatestToast());
        assertTrue(new Database(options, Database.DB_TYPES.COMPRESSOR).getVideos().isEmpty());

        // A good clip reversed after the failure must land under REVERSE, not under the failed
        // edit's type.
        video = Host.makeVideo(3, "320x240");
        pick(R.id.btnReverse);
        Host.assertPlays(options, Host.recorded(options, Database.DB_TYPES.REVERSE), "video/*");
    }

    @Test
    public void aPickThatCannotBeCopiedStartsNoEdit() throws Exception {
        // an earlier pick's copy is still there
        File copy = new File(Host.pickedCopy());
        // The old copy sits where the menu puts each pick, so a pick of a file that does not exist
        // must fail rather than reach an edit through that copy.
        copy.getParentFile().mkdirs();
        Files.copy(video.toPath(), copy.toPath());
        Host.pick(options, R.id.btnReverse, new File(video.getParent(), "gone.mp4"));
        assertEquals("Error: There is some error.", ShadowToast.getTextOfLatestToast());
        // pDialog is still null, so no edit was started.
        assertNull(options.pDialog);
    }

    @Test
    public void withoutFfmpegTheMenuSaysNotSupportedAndCloses() {
        // Set only while the menu is built. It is cleared in finally so that other tests in the
        // same JVM find the real ffmpeg.
        System.setProperty("ffmpeg.binary", "/nonexistent/ffmpeg");
        try {
            options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        } finally {
            System.clearProperty("ffmpeg.binary");
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not supported", shadowOf(dialog).getTitle());
        Host.press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Pressing the positive button of "Not supported" finishes the menu.
        assertTrue(options.isFinishing());
    }

    /** The device's media framework knows the picked copy's length: here the host tells it. */
    private void knowLength(long millis) {
        // Registered under the picked copy's Uri, since the edits read the copy rather than the
        // picked file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(options, Uri.parse(Host.pickedCopy())),
                new ShadowMediaPlayer.MediaInfo((int) millis, 0));
    }

    /** Presses the button, answers the picker with the video and waits for ffmpeg. */
    private void pick(int button) throws Exception {
        Host.pick(options, button, video);
        // The menu's progress dialog closing marks the end of ffmpeg's run.
        Host.waitFor(() -> !options.pDialog.isShowing());
    }
}
