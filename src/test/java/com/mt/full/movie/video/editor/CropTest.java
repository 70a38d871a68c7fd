/*
 * Checks the crop flow end to end. A frame of a generated 1280x720 clip is fed to
 * ShadowMediaMetadataRetriever, and the crop screen is opened from the menu. A rectangle is
 * dragged on its image view and confirmed, and the crop screen's result is handed back to the
 * menu. The menu then runs ffmpeg and records a CROPPER video. The drag is given in frame pixels
 * and mapped into the view by fit-centre scaling.
 */
package com.mt.full.movie.video.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mt.full.movie.video.editor.Helpers.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

    @Test
    public void theRectangleDrawnOnAFrameCropsTheVideo() throws Exception {
        File video = Host.makeVideo(2, "1280x720");
        // the device's media framework gives a frame of the picked video: here the host tells it
        File frame = new File(video.getParent(), "frame.png");
        // Grabs the frame at 1 s as a PNG.
        Host.run("ffmpeg", "-y", "-ss", "1", "-i", video.getPath(), "-frames:v", "1", frame.getPath());
        ShadowMediaMetadataRetriever.addFrame(Host.pickedCopy(), -1, BitmapFactory.decodeFile(frame.getPath()));

        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        Host.pick(options, R.id.btnCrop, video);
        // Peeked rather than taken, so Host.open can still take it and the result can be sent back
        // for this same request.
        Intent cropRequest = shadowOf(options).peekNextStartedActivity();
        Activity cropScreen = Host.open(options);
        ViewGroup layout = (ViewGroup) ((ViewGroup) cropScreen.findViewById(android.R.id.content)).getChildAt(0);
        // Child 1 of the crop layout is the frame image; child 0 is the view clicked below to
        // confirm.
        View image = layout.getChildAt(1);
        // drag from (160, 80) to (800, 440) of the 1280x720 frame, fitted in the view
        float scale = Math.min(image.getWidth() / 1280f, image.getHeight() / 720f);
        float left = (image.getWidth() - 1280 * scale) / 2;
        float top = (image.getHeight() - 720 * scale) / 2;
        // The drag spans 800-160 = 640 by 440-80 = 360 frame pixels, the output size the probe
        // below expects.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left + 160 * scale, top + 80 * scale, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, left + 800 * scale, top + 440 * scale, 0));
        layout.getChildAt(0).performClick();

        ShadowActivity crop = shadowOf(cropScreen);
        // The crop screen's result code and intent are handed to the menu as the answer to the
        // peeked request.
        shadowOf(options).receiveResult(cropRequest, crop.getResultCode(), crop.getResultIntent());
        Host.waitFor(() -> !options.pDialog.isShowing());
        File output = Host.recorded(options, Database.DB_TYPES.CROPPER);
        assertTrue(output.getParent().endsWith("Movies/FullVideoEditor/CroppedVideos"));
        assertEquals("640\n360", Host.probe(output, "stream=width,height"));
        Host.assertPlays(options, output, "video/*");
    }
}
