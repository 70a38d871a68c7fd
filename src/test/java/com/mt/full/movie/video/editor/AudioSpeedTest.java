/*
 * Runs the audio extraction and speed change screens end to end under Robolectric with the
 * machine's ffmpeg. Each test picks a generated clip from the OptionsActivity menu, drives the
 * opened screen and waits for the background work. It then checks the single saved record, what
 * ffprobe reads from the output and the player intent. setUp makes a fresh clip and menu before
 * every test.
 */
package com.mt.full.movie.video.editor;

import android.app.AlertDialog;
import android.content.Intent;

import com.mt.full.movie.video.editor.Helpers.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioSpeedTest {
    private File video;
    private OptionsActivity options;

    @Before
    public void setUp() throws Exception {
        // A short 2 s 160x120 clip keeps ffmpeg quick; its length is the base for the speed
        // assertions.
        video = Host.makeVideo(2, "160x120");
        options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
    }

    @Test
    public void extractsTheSoundInTheChosenFormatAndPlaysIt() throws Exception {
        Host.pick(options, R.id.btnAudio, video);
        final AudioExtractActivity screen = Host.open(options);
        // Item 1 of the format list and item 2 of the quality list, which the asserts read back as
        // WAV and 256K.
        choose(screen, R.id.spinnerFormat, 1);
        choose(screen, R.id.spinnerQuality, 2);
        assertEquals("WAV", screen.txtFormat.getText().toString());
        assertEquals("256K", screen.txtQuality.getText().toString());
        screen.btnConvert.performClick();
        // The progress dialog closing marks the end of the conversion.
        Host.waitFor(() -> !screen.pDialog.isShowing());

        File output = Host.recorded(screen, Database.DB_TYPES.AUDIO_EXTRACT);
        // The name is digits and underscores with a .wav ending, in the Music folder tree.
        assertTrue(output.getPath().matches(".*/Music/FullVideoEditor/AudioFromVideo/[0-9_]+\\.wav"));
        // ffprobe prints one codec_type per stream, so a lone "audio" means the output has no
        // video stream.
        assertEquals("audio", Host.probe(output, "stream=codec_type"));
        Host.assertPlays(screen, output, "audio/*");
    }

    @Test
    public void slowStretchesTheVideoWithoutSound() throws Exception {
        // With spinner item 2, Slow must turn the 2 s clip into 6 s within 0.2 s, three times as
        // long.
        assertEquals(6, changeSpeed(R.id.btnSlow, 2), 0.2);
    }

    @Test
    public void fastShortensTheVideoWithoutSound() throws Exception {
        // The same item with Fast must turn 2 s into 1 s, half as long.
        assertEquals(1, changeSpeed(R.id.btnFast, 2), 0.2);
    }

    @Test
    public void withoutAVideoBothScreensClose() {
        // The "video" extra is present but null; both screens must already be finishing after
        // setup.
        Intent noVideo = new Intent().putExtra("video", (String) null);
        assertTrue(Robolectric.buildActivity(AudioExtractActivity.class, noVideo).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(ChangeSpeedActivity.class, noVideo).setup().get().isFinishing());
    }

    /** Taps the dropdown and the item at the index in the list that it opens. */
    private static void choose(AudioExtractActivity screen, int dropdown, int index) {
        screen.findViewById(dropdown).performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(list).clickOnItem(index);
    }

    /** Changes the picked video's speed with the spinner's item at the index; the new length. */
    private double changeSpeed(int button, int index) throws Exception {
        Host.pick(options, R.id.btnSpeed, video);
        final ChangeSpeedActivity screen = Host.open(options);
        // Set on the spinner directly rather than through touches.
        screen.spinner.setSelection(index);
        screen.findViewById(button).performClick();
        // This screen finishes itself when the change is done, so finishing marks the end.
        Host.waitFor(screen::isFinishing);

        File output = Host.recorded(screen, Database.DB_TYPES.SPEED_CHANGER);
        assertTrue(output.getParent().endsWith("Movies/FullVideoEditor/SpeedChange"));
        // A lone "video" means the changed file has a single stream and no sound.
        assertEquals("video", Host.probe(output, "stream=codec_type"));
        Host.assertPlays(screen, output, "video/*");
        return Double.parseDouble(Host.probe(output, "format=duration"));
    }
}
