/*
 * Lets the user pick a start and end second of one local video with a two-thumb slider, shows the
 * frame at each chosen second, and cuts that range into a new MP4 with FFmpeg. onCreate reads the
 * source path, prepares the preview folder, loads the FFmpeg binary and builds the slider from the
 * video's duration. Every FFmpeg run goes through execFFmpegBinary. A preview overwrites one JPEG
 * that the image view reloads. The cut, marked by a non-null pDialog, is recorded in the cutter
 * database, opened in a viewer, and then ends the screen.
 */
package com.mt.full.movie.video.editor.Cutter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.mt.full.movie.video.editor.Helpers.Database;
import com.mt.full.movie.video.editor.R;

import io.apptik.widget.MultiSlider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CutterRangActivity extends AppCompatActivity {
    private static final String FolderName = "VideoCutter";
    public static final String TAG = CutterRangActivity.class.getSimpleName();
    FFmpeg ffmpeg;
    /**
     * Source video path from the launching intent; the duration read and every command use it.
     */
    private String path = "";
    /**
     * Fixed preview image path set by makeDir; each preview run overwrites this one file.
     */
    private String newFilePath = "";
    ProgressDialog pDialog;
    public static final String VIDEO_PATH = "video_path";
    /**
     * Set by makeOutputFile just before a cut; onFinish records and opens this path.
     */
    private String outputVideoPath = "";
    MultiSlider multiSlider;
    ImageView imageView;
    /**
     * Last slider value previewed; it starts at -1, so the first change always triggers a preview.
     */
    private int previousValue = -1;
    /**
     * Cut range in whole seconds, read from the two thumbs when Done is pressed.
     */
    int min,max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutter_rang);
        // The launching intent must carry VIDEO_PATH as a local file path, since both
        // MediaMetadataRetriever and the ffmpeg -i argument read it directly.
        path = getIntent().getExtras().getString(VIDEO_PATH);
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        // Order matters here: makeDir must set newFilePath before the first preview command below,
        // and initUI needs path to read the duration.
        makeDir();
        loadFFMpegBinary();
        initUI();
        // Extract a preview frame at the first second
        String[] cmd = {"-ss", "1", "-i", path, "-vframes", "1", "-s", "480x300", "-f", "image2", "-y", newFilePath};
        if (cmd.length != 0) {
            execFFmpegBinary(cmd);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.range_activity_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_done){
            // Thumb 0 is taken as the start and thumb 1 as the end; with thumbs at 5 and 20, the
            // cut runs from second 5 to second 20.
            min = multiSlider.getThumb(0).getValue();
            max = multiSlider.getThumb(1).getValue();
            Log.i(TAG,"Max: " + max + ", Min:" + min);
            startCutting();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initUI() {
        multiSlider = (MultiSlider) findViewById(R.id.range_slider);
        imageView = (ImageView) findViewById(R.id.imageViewFrame);
        int l = getVideoLength();
        TextView duration = (TextView) findViewById(R.id.txtDuration);
        duration.setText(l + "s");
        // The slider spans whole seconds from 1 to the truncated duration; for a 65.4 s video that
        // is 1 to 65.
        multiSlider.setMax(l,true,true);
        multiSlider.setMin(1,true,true);
        multiSlider.setOnThumbValueChangeListener(new MultiSlider.SimpleOnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                // Both thumbs share this check, so a move that lands on the second previewed last
                // starts no new FFmpeg run.
                if (previousValue != value)
                {
                    previousValue = value;
                    // Refresh the preview frame at the selected second
                    String[] cmd = {"-ss", String.valueOf(value), "-i", path, "-vframes", "1", "-s", "480x300", "-f", "image2", "-y", newFilePath};
                    if (cmd.length != 0) {
                        execFFmpegBinary(cmd);
                    }
                }
            }
        });
    }

    private void loadFFMpegBinary() {
        try {
            // Loading is asynchronous; if it fails, or FFmpeg reports the device as unsupported, a
            // dialog closes the screen.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    /**
     * One handler serves both the preview runs and the cut. They differ only in whether pDialog
     * is set. A preview that is still running is stopped, so the newer command always runs.
     */
    private void execFFmpegBinary(final String[] command) {
        ffmpeg.killRunningProcesses();
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e(TAG,s);
                    Toast.makeText(CutterRangActivity.this, "There is some error.", Toast.LENGTH_LONG).show();
                    // A failed cut is neither recorded nor opened, and the screen stays for another try
                    if (pDialog != null) {
                        pDialog.dismiss();
                        pDialog = null;
                    }
                }

                @Override
                public void onSuccess(String s) {
                    // The preview always goes to the same file, so the URI never changes; clearing
                    // the drawable first makes the image view load the new frame instead of
                    // keeping the old one.
                    imageView.setImageDrawable(null);
                    imageView.setImageURI(Uri.parse(newFilePath));
                }

                @Override
                public void onProgress(String s) {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                    // The progress dialog only exists once cutting has started
                    if (pDialog != null){
                        // onFailure has cleared pDialog, so only a cut that succeeded gets here: it
                        // records outputVideoPath, opens it and closes this screen.
                        pDialog.dismiss();
                        // Recording under CUTTER is what lists the clip in VideoListActivity when
                        // it is opened with the CUTTER type.
                        Database db = new Database(CutterRangActivity.this,Database.DB_TYPES.CUTTER);
                        db.insertVideo(outputVideoPath);
                        Intent vIntent = new Intent(Intent.ACTION_VIEW);
                        vIntent.setDataAndType(Uri.fromFile(new File(outputVideoPath)), "video/*");
                        startActivity(vIntent);
                        finish();
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    private void showUnsupportedExceptionDialog() {
        // The dialog can't be cancelled, so OK is the only way out, and it finishes the activity;
        // nothing on this screen works without the binary.
        new AlertDialog.Builder(CutterRangActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CutterRangActivity.this.finish();
                    }
                })
                .create()
                .show();
    }

    private void makeDir() {
        // Creates Movies/VideoCutter so ffmpeg can write the preview there; mkdirs just returns
        // false if the folder already exists.
        File f = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES)+"/VideoCutter/");
        f.mkdirs();
        newFilePath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES)+ "/VideoCutter/";
        newFilePath += "img0.jpeg";
    }

    // Returns the video duration in seconds
    private int getVideoLength(){
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // METADATA_KEY_DURATION is in milliseconds, and the division truncates: 65400 ms gives 65
        // s.
        return (int) (Long.parseLong(time) / 1000);
    }

    private void startCutting() {
        // Setting pDialog before execFFmpegBinary is what marks this run as a cut for the shared
        // handler; the dialog is indeterminate and can't be cancelled.
        pDialog = ProgressDialog.show(this, "Cutting...", "Please wait", true,false);
        pDialog.show();
        makeOutputFile();
        // Takes the input from second min to second max and copies the streams without
        // re-encoding; with min 5 and max 20 the arguments include -ss 5 -to 20.
        String[] cmd = {"-i", path, "-ss", String.valueOf(min), "-to", String.valueOf(max), "-c", "copy", outputVideoPath};
        if (cmd.length != 0) {
            execFFmpegBinary(cmd);
        } else {
            Toast.makeText(this, getString(R.string.empty_command_toast),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void makeOutputFile(){
        // Cuts go to Movies/FullVideoEditor/VideoCutter, a separate folder from the preview image.
        String folderPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES)+"/FullVideoEditor/" + FolderName + "/";
        File file = new File(folderPath);
        file.mkdirs();
        outputVideoPath = folderPath + getFileName();
    }


    private String getFileName() {
        // Names the file by the current time to the second in the yyyy_MM_dd_HHmmss pattern with
        // an .mp4 suffix, so cuts made in different seconds get different names.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
        return formatter.format(new Date())+ ".mp4";
    }
}
