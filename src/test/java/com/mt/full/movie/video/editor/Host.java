package com.mt.full.movie.video.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.mt.full.movie.video.editor.Helpers.Database;
import com.mt.full.movie.video.editor.Helpers.MyVideo;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the tests: opening the screen that another started, answering the video
 * picker, waiting for ffmpeg, and making and reading videos with the machine's ffmpeg tools.
 */
final class Host {

    /** Opens the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Presses one of the menu's buttons and answers its video picker with the given video. */
    static void pick(OptionsActivity options, int button, File video) {
        options.findViewById(button).performClick();
        Intent picker = shadowOf(options).getNextStartedActivity();
        shadowOf(options).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
    }

    /** Presses a dialog's button and lets its click run. */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's messages until the condition holds (ffmpeg runs on its own thread). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 120000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The one record of the type, whose file must exist. */
    static File recorded(Context context, Database.DB_TYPES type) {
        List<MyVideo> records = new Database(context, type).getVideos();
        assertEquals(1, records.size());
        File output = new File(records.get(0).getUri());
        assertTrue(output.isFile());
        return output;
    }

    /** The screen's last start: a player on the file, as a file URI of the given type. */
    static void assertPlays(Activity from, File file, String type) {
        Intent player = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals(Uri.fromFile(file), player.getData());
        assertEquals(type, player.getType());
    }

    /** Where the menu copies each picked video, which the edits then read. */
    static String pickedCopy() {
        return Environment.getExternalStorageDirectory() + "/.temp/temp_video.mp4";
    }

    /** A lossless video with a key frame each second and a tone, from ffmpeg's generators. */
    static File makeVideo(double seconds, String size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/input.mp4");
        file.getParentFile().mkdirs();
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=" + size + ":rate=25",
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:v", "libx264", "-crf", "0", "-g", "25",
                "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", file.getPath());
        return file;
    }

    /** What ffprobe reads of the file, such as format=duration or stream=width,height. */
    static String probe(File file, String entries) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1", file.getPath());
    }

    static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes());
    }

    /** Runs one of the machine's ffmpeg tools and returns what it printed. */
    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertTrue(output, process.waitFor() == 0);
        return output.trim();
    }
}
