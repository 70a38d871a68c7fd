package com.mt.full.movie.video.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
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
        File video = Host.makeVideo(2, "320x240");
        // the device's media framework knows the picked video and its frames: here the host tells it
        String copy = Host.pickedCopy();
        ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        File frame = new File(video.getParent(), "frame.png");
        Host.run("ffmpeg", "-ss", "1", "-i", video.getPath(), "-frames:v", "1", frame.getPath());
        ShadowMediaMetadataRetriever.addFrame(copy, 1000000, BitmapFactory.decodeFile(frame.getPath()));

        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        Host.pick(options, R.id.btnCrop, video);
        Intent cropRequest = shadowOf(options).peekNextStartedActivity();
        Activity cropScreen = Host.open(options);
        ViewGroup layout = (ViewGroup) ((ViewGroup) cropScreen.findViewById(android.R.id.content)).getChildAt(0);
        View image = layout.getChildAt(1);
        // drag from (40, 20) to (200, 140) of the 320x240 frame, fitted in the view
        float scale = Math.min(image.getWidth() / 320f, image.getHeight() / 240f);
        float left = (image.getWidth() - 320 * scale) / 2;
        float top = (image.getHeight() - 240 * scale) / 2;
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left + 40 * scale, top + 20 * scale, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, left + 200 * scale, top + 140 * scale, 0));
        layout.getChildAt(0).performClick();

        ShadowActivity crop = shadowOf(cropScreen);
        shadowOf(options).receiveResult(cropRequest, crop.getResultCode(), crop.getResultIntent());
        Host.waitFor(() -> !options.pDialog.isShowing());
        File output = Host.recorded(options, Database.DB_TYPES.CROPPER);
        assertTrue(output.getParent().endsWith("Movies/FullVideoEditor/CroppedVideos"));
        assertEquals("160\n120", Host.probe(output, "stream=width,height"));
        Intent player = shadowOf(options).getNextStartedActivity();
        assertEquals(output.getPath(), player.getData().getPath());
    }
}
