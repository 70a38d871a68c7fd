// Stand-in for the Android ffmpeg library, whose ffmpeg binary is built for phones and cannot
// run here: the app's commands are run by this machine's own ffmpeg (Debian's package).
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs one ffmpeg command at a time on a background thread and reports to its handler on the
 * main thread. The program run is "ffmpeg" from the PATH, or the one that the system property
 * ffmpeg.binary names.
 */
public class FFmpeg {
    private static FFmpeg instance;
    private boolean running;
    // the running command, whose results are reported; a killed one reports nothing more
    private Object current;
    private Process process;

    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    private static String binary() {
        return System.getProperty("ffmpeg.binary", "ffmpeg");
    }

    /**
     * Checks that ffmpeg runs here, and reports onFailure when it does not.
     */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        boolean works;
        try {
            Process process = new ProcessBuilder(binary(), "-version").redirectErrorStream(true).start();
            while (process.getInputStream().read() != -1) {
                // drain the output so the program can end
            }
            works = process.waitFor() == 0;
        } catch (Exception e) {
            works = false;
        }
        if (!works) {
            handler.onFailure();
        }
    }

    /**
     * Starts ffmpeg with the command's arguments as given: onStart now, then each line that it
     * prints to onProgress, then onSuccess or onFailure with all of its output, then onFinish.
     */
    public void execute(final String[] command, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("Another ffmpeg command is still running");
        }
        running = true;
        final Object token = new Object();
        current = token;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        handler.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                boolean success;
                try {
                    List<String> args = new ArrayList<>();
                    args.add(binary());
                    args.addAll(Arrays.asList(command));
                    Process process;
                    synchronized (FFmpeg.this) {
                        if (current != token) {
                            return;
                        }
                        process = FFmpeg.this.process = new ProcessBuilder(args).redirectErrorStream(true)
                                .redirectInput(new File("/dev/null")).start();
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (current == token) {
                                    handler.onProgress(progress);
                                }
                            }
                        });
                    }
                    success = process.waitFor() == 0;
                } catch (Exception e) {
                    output.append(e);
                    success = false;
                }
                final boolean succeeded = success;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (current != token) {
                            return;
                        }
                        running = false;
                        if (succeeded) {
                            handler.onSuccess(output.toString());
                        } else {
                            handler.onFailure(output.toString());
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }

    /**
     * Stops the running command, which then reports nothing more; false when none runs.
     */
    public synchronized boolean killRunningProcesses() {
        if (!running) {
            return false;
        }
        running = false;
        current = null;
        if (process != null) {
            process.destroy();
        }
        return true;
    }
}
