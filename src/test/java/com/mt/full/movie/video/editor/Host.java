package com.mt.full.movie.video.editor;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the tests: opening the screen that another started, waiting for ffmpeg,
 * and making input videos with ffmpeg's own generators.
 */
final class Host {

    /** Opens the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from) throws RuntimeException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main thread's messages until the condition holds (ffmpeg runs on its own thread). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 120000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /** Presses a dialog's button and lets its click run. */
    static void press(android.app.AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Runs a command of the machine's ffmpeg tools and returns what it printed. */
    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertTrue(output, process.waitFor() == 0);
        return output.trim();
    }

    /** A lossless video of the given length and size with a tone, from ffmpeg's generators. */
    static File makeVideo(File file, int seconds, String size) throws Exception {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=" + size + ":rate=25",
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:v", "libx264", "-crf", "0", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-shortest", file.getPath());
        return file;
    }

    static void write(File file, String text) throws Exception {
        java.nio.file.Files.write(file.toPath(), text.getBytes());
    }

    /** What ffprobe reads of a stream entry, such as format=duration or stream=width,height. */
    static String probe(File file, String entries) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1", file.getPath());
    }
}
