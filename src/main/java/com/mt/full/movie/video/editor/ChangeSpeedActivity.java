/*
 * Changes a video's playback speed with a bundled FFmpeg binary by rescaling each frame's
 * presentation timestamp. The user picks a 1x–5x step from a spinner and presses either the fast
 * or the slow button; the matching getter turns the step into a timestamp multiplier, and
 * changeSpeedVideo builds the output path and the command. An interstitial ad, if loaded, is shown
 * at the same time as the conversion starts rather than before it. On success the output is
 * recorded in the database, opened in a video player and the activity closes; the finish callback
 * dismisses the progress dialog.
 */
package com.mt.full.movie.video.editor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mt.full.movie.video.editor.Helpers.AdsManager;
import com.mt.full.movie.video.editor.Helpers.Database;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChangeSpeedActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = ChangeSpeedActivity.class.getSimpleName();
    public static final String VIDEO = "video";
    /**
     * Created in changeSpeedVideo and dismissed in onFinish or the already-running catch.
     */
    ProgressDialog pDialog;
    /**
     * Set before execute and read by the success callback, so it must stay fixed during a run.
     */
    String outputPath = "";
    FFmpeg ffmpeg;
    Spinner spinner;
    ImageButton btnFast;
    ImageButton btnSlow;

    String selectedVideoPath = "";
    String FolderName = "SpeedChange";

    AdsManager adsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_speed);
        spinner = (Spinner) findViewById(R.id.spinner);
        btnFast = (ImageButton) findViewById(R.id.btnFast);
        btnSlow = (ImageButton) findViewById(R.id.btnSlow);

        btnFast.setOnClickListener(this);
        btnSlow.setOnClickListener(this);
        //setting spinner
        List<String> spinnerArray = new ArrayList<String>();
        // These five labels are the only values the speed getters match; the same strings come
        // back from the adapter.
        spinnerArray.add("1x");
        spinnerArray.add("2x");
        spinnerArray.add("3x");
        spinnerArray.add("4x");
        spinnerArray.add("5x");
        // Each row is inflated from spinner_item and the label goes into its txtSpeed TextView.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, R.layout.spinner_item, R.id.txtSpeed, spinnerArray);

        spinner.setAdapter(adapter);
        ffmpeg = FFmpeg.getInstance(this);
        loadFFMpegBinary();
        // A missing VIDEO extra gives null, which closes the activity below.
        selectedVideoPath = getIntent().getExtras().getString(VIDEO);

        if (selectedVideoPath == null) {
            ChangeSpeedActivity.this.finish();
        }

        loadAds();

    }

    private void loadAds() {


        // Load ad
        NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adViewNativeSpeed);

        AdRequest request = new AdRequest.Builder().build();
        if (adView != null) {
            adView.loadAd(request);
        }

        adsManager = new AdsManager(this);

        // CallBack for Interstitial Ads
        adsManager.setInterstitialAd(new AdListener() {
            // The close callback does no work here, unlike the audio screen, because conversion
            // has already started when the ad is shown.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });

    }

    /**
     * Returns a multiplier below or equal to 1: smaller values compress timestamps and speed the
     * video up. Example: 3x gives 0.5, so a frame at 10 s is shown at 5 s and a 60 s clip plays in
     * 30 s; 2x gives 0.75, turning 60 s into 45 s. Unmatched labels fall back to 0.5.
     */
    public float getFastSpeed() {
        float pts = 0.5f;
        String spinnerSelectedItem = spinner.getSelectedItem().toString();
        if (spinnerSelectedItem == "1x") {
            pts = 1f;
        } else if (spinnerSelectedItem == "2x") {
            pts = .75f;
        } else if (spinnerSelectedItem == "3x") {
            pts = .5f;
        } else if (spinnerSelectedItem == "4x") {
            pts = .25f;
        } else if (spinnerSelectedItem == "5x") {
            pts = .1f;
        }

        return pts;
    }

    /**
     * Returns the step itself as the multiplier, stretching timestamps: 4x gives 4, so a 60 s clip
     * becomes 240 s. Unmatched labels fall back to 2.
     */
    private float getSlowSpeed() {
        float pts = 2f;
        String spinnerSelectedItem = spinner.getSelectedItem().toString();
        if (spinnerSelectedItem == "1x") {
            pts = 1f;
        } else if (spinnerSelectedItem == "2x") {
            pts = 2f;
        } else if (spinnerSelectedItem == "3x") {
            pts = 3f;
        } else if (spinnerSelectedItem == "4x") {
            pts = 4f;
        } else if (spinnerSelectedItem == "5x") {
            pts = 5f;
        }

        return pts;
    }


    @Override
    public void onClick(View v) {
        // Both buttons share one spinner; the button decides whether the step is read as a
        // speed-up or a slow-down multiplier.
        switch (v.getId()) {
            case R.id.btnFast:
                changeSpeedVideo(getFastSpeed());
                break;
            case R.id.btnSlow:
                changeSpeedVideo(getSlowSpeed());
                break;
            default:
                break;
        }
    }

    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    // Both load failure routes lead to the same non-cancelable dialog that closes
                    // the activity.
                    showUnsupportedExceptionDialog();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {


                @Override
                public void onFailure(String s) {
                    Log.e(TAG, s);
                    Toast.makeText(ChangeSpeedActivity.this, "There is something wrong. Please try again", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(String s) {
                    Database db = new Database(ChangeSpeedActivity.this, Database.DB_TYPES.SPEED_CHANGER);
                    // Like the other edits, this records the output file rather than the source.
                    db.insertVideo(outputPath);
                    Intent vIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    vIntent.setDataAndType(Uri.fromFile(new File(outputPath)), "video/*");
                    startActivity(vIntent);

                    // Closing here means the activity is gone after a success; a failure keeps it
                    // open so the user can try again.
                    ChangeSpeedActivity.this.finish();
                }


                @Override
                public void onProgress(String s) {

                    Log.i(TAG, s);
                }


                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    // Shown when the command starts, while the progress dialog is already visible.
                    Toast.makeText(ChangeSpeedActivity.this, "It may take some time to reverse..", Toast.LENGTH_LONG).show();

                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                    // Runs after success or failure, so the dialog closes once per started
                    // command.
                    pDialog.dismiss();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            // Nothing ran, so nothing else dismisses the dialog.
            pDialog.dismiss();
            Toast.makeText(ChangeSpeedActivity.this, "There is something wrong. Please try again", Toast.LENGTH_LONG).show();
        }


    }



    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ChangeSpeedActivity.this.finish();
                            }
                        })
                .create()
                .show();

    }

    /**
     * A null path does nothing, leaving no dialog up.
     */
    private void changeSpeedVideo(float value) {
        if (selectedVideoPath != null) {
            if (adsManager.mInterstitialAd.isLoaded()) {
                // The ad is shown without waiting for it to close; conversion continues behind it.
                adsManager.mInterstitialAd.show();
            }
            pDialog = ProgressDialog.show(ChangeSpeedActivity.this, "Processing...", "Please wait", true, false);
            pDialog.show();
            // Output goes to the public Movies directory under /FullVideoEditor/SpeedChange/ with
            // a timestamp name and .mp4 extension; mkdirs creates any missing folders.
            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/FullVideoEditor/" + FolderName + "/";
            //create folder if not exists
            File folder = new File(outputPath);
            folder.mkdirs();
            outputPath = outputPath + getFileName() + ".mp4";
            // one argument per element, so paths containing spaces stay intact
            String[] command = {"-i", selectedVideoPath, "-vf", "setpts=" + value + "*PTS", "-an", "-preset", "ultrafast", outputPath};
            // setpts multiplies every video timestamp by the chosen value, such as setpts=0.5*PTS;
            // -an drops the audio track, whose timing the filter does not change, and -preset
            // ultrafast picks the fastest encoder setting.
            if (command.length != 0) {
                execFFmpegBinary(command);
            } else {
                Toast.makeText(ChangeSpeedActivity.this, getString(R.string.empty_command_toast), Toast.LENGTH_LONG).show();

            }
        }
    }

    private String getFileName() {
        // Names the file by the current time to the second.
        return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
    }
}
