/*
 * Checks the cutter screen on a generated 5 s clip whose length the test supplies through
 * ShadowMediaMetadataRetriever. Dragging the range slider's thumbs sets the span, the frame
 * preview follows the moved thumb, and Done cuts that span with ffmpeg. openCutter waits for the
 * first preview frame, and drag turns slider values into touch positions on the track. A failed
 * cut must leave the screen open and record nothing.
 */
package com.mt.full.movie.video.editor;

import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.mt.full.movie.video.editor.Cutter.CutterRangActivity;
import com.mt.full.movie.video.editor.Helpers.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import io.apptik.widget.MultiSlider;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CutterTest {

    @Test
    public void thumbsDraggedToTwoSecondsCutThatSpan() throws Exception {
        final CutterRangActivity screen = openCutter();
        // 5000 ms of metadata shows as "5s".
        assertEquals("5s", ((TextView) screen.findViewById(R.id.txtDuration)).getText().toString());
        final ImageView frame = (ImageView) screen.findViewById(R.id.imageViewFrame);
        final Drawable firstFrame = frame.getDrawable();
        MultiSlider slider = (MultiSlider) screen.findViewById(R.id.range_slider);
        drag(slider, 1, 2);
        // A new drawable means the preview for the moved left thumb has arrived.
        Host.waitFor(() -> frame.getDrawable() != null && frame.getDrawable() != firstFrame);
        // The right thumb moves from 5 to 4, so the span is 2 to 4, two seconds.
        drag(slider, 5, 4);
        assertEquals(2, slider.getThumb(0).getValue());
        assertEquals(4, slider.getThumb(1).getValue());

        // Done while the new thumb's preview still runs
        shadowOf(screen).clickMenuItem(R.id.menu_item_done);
        // The screen finishes itself after a successful cut.
        Host.waitFor(screen::isFinishing);
        File output = Host.recorded(screen, Database.DB_TYPES.CUTTER);
        assertTrue(output.getParent().endsWith("Movies/FullVideoEditor/VideoCutter"));
        // 4 - 2 = 2 s, within 0.2 s.
        assertEquals(2, Double.parseDouble(Host.probe(output, "format=duration")), 0.2);
        Host.assertPlays(screen, output, "video/*");
    }

    @Test
    public void aFailedCutIsNotRecordedAndTheScreenStays() throws Exception {
        CutterRangActivity screen = openCutter();
        // Spoils the copy the cutter reads only after the screen has opened, so only the cut
        // itself fails.
        Host.write(new File(Host.pickedCopy()), "not a video");
        shadowOf(screen).clickMenuItem(R.id.menu_item_done);
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The screen stays open, and the CUTTER store stays empty.
        assertEquals("There is some error.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(new Database(screen, Database.DB_TYPES.CUTTER).getVideos().isEmpty());
    }

    /** Picks a 5 s video for the cutter and waits for the screen's first preview frame. */
    private static CutterRangActivity openCutter() throws Exception {
        File video = Host.makeVideo(5, "160x120");
        // the device's media framework knows the picked video's length: here the host tells it
        ShadowMediaMetadataRetriever.addMetadata(Host.pickedCopy(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        Host.pick(options, R.id.btnCutter, video);
        CutterRangActivity screen = Host.open(options);
        final ImageView frame = (ImageView) screen.findViewById(R.id.imageViewFrame);
        Host.waitFor(() -> frame.getDrawable() != null);
        return screen;
    }

    /** Drags by touch from one value's place on the slider's track to another's. */
    private static void drag(MultiSlider slider, int from, int to) {
        // The track between the paddings is split into 4 steps for values 1 to 5. A 420 px slider
        // with 10 px padding on each side gives step 100, which puts value 2 at x 110.
        float step = (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight()) / 4f;
        float y = slider.getHeight() / 2f;
        // DOWN at the start value grabs the thumb there; MOVE and UP at the end value put it down.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.getPaddingLeft() + (from - 1) * step, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, slider.getPaddingLeft() + (to - 1) * step, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, slider.getPaddingLeft() + (to - 1) * step, y, 0));
    }
}
