/*
 * Extracts the audio track of a video into a music file using a bundled FFmpeg binary, with the
 * user picking the container format and bitrate from two spinners. onCreate loads the FFmpeg
 * binary, reads the video path from the launching Intent and prepares ads. A click shows a
 * progress dialog and then either shows an interstitial ad, whose close callback starts the
 * conversion, or converts at once. startConverting builds the output path and the FFmpeg
 * arguments. The success callback records the result in the database and opens it in an audio
 * player; the finish callback closes the dialog.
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
import android.widget.ImageButton;
import android.widget.TextView;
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
import com.mt.full.movie.video.editor.Helpers.SpinnerTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AudioExtractActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = AudioExtractActivity.class.getSimpleName();
    public static final String VIDEO = "video";
    /**
     * Created on each click and dismissed from either the FFmpeg finish callback or the
     * already-running catch, so every conversion path must create it before execFFmpegBinary runs.
     */
    ProgressDialog pDialog;
    /**
     * Written by startConverting before the command starts and read later by the success callback,
     * so it must not change while a conversion runs.
     */
    String outputPath = "";
    private String FolderName = "AudioFromVideo";
    FFmpeg ffmpeg;
    SpinnerTextView ddFormat;
    SpinnerTextView ddQuality;
    TextView txtFormat;
    TextView txtQuality;
    ImageButton btnConvert;
    private String selectedVideoPath = "";

    AdsManager adsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_extract);

        ddFormat = (SpinnerTextView) findViewById(R.id.spinnerFormat);
        ddQuality = (SpinnerTextView) findViewById(R.id.spinnerQuality);
        txtFormat = (TextView) findViewById(R.id.txtFormat);
        txtQuality = (TextView) findViewById(R.id.txtQuality);
        btnConvert = (ImageButton) findViewById(R.id.btnConvert);
        btnConvert.setOnClickListener(this);

        // Adding listener

        ddFormat.setListener(new SpinnerTextView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex) {
                // Mirrors the spinner choice into its label; getFormat and getQuality read the
                // spinner itself, not this label.
                Log.i(TAG, ddFormat.getSelectedItem());
                txtFormat.setText(ddFormat.getSelectedItem());
            }
        });
        ddQuality.setListener(new SpinnerTextView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex) {
                Log.i(TAG, ddQuality.getSelectedItem());
                txtQuality.setText(ddQuality.getSelectedItem());
            }
        });
        // The binary must be loaded before any execute call; a load failure on an unsupported
        // device ends in a dialog that closes the activity.
        ffmpeg = FFmpeg.getInstance(this);
        loadFFMpegBinary();
        // Reads the path passed by the caller under the VIDEO key; a missing key yields null and
        // the activity closes below.
        selectedVideoPath = getIntent().getExtras().getString(VIDEO);
        loadAds();
        // loadAds has already run, so the interstitial is set up even when the activity is about
        // to close.
        if (selectedVideoPath == null) {
            finish();
        }
    }

    /**
     * Loading native and interstitial ads
     */
    private void loadAds() {

        // Load ad
        NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adViewNativeAudio);

        AdRequest request = new AdRequest.Builder().build();
        // The native ad view is optional in the layout, so a missing view just skips the banner
        // request.
        if (adView != null) {
            adView.loadAd(request);
        }

        adsManager = new AdsManager(this);

        // CallBack for Interstitial Ads
        adsManager.setInterstitialAd(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // When the interstitial is shown from onClick, conversion is deferred until the
                // user closes it, so the progress dialog stays up over the ad until then.
                startConverting();
            }
        });
    }

    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            // Both failure routes, the thrown exception and the asynchronous onFailure callback,
            // end in the same blocking dialog.
            showUnsupportedExceptionDialog();
        }
    }

    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {


                @Override
                public void onFailure(String s) {
                    Log.e(TAG, s);
                    Toast.makeText(AudioExtractActivity.this, "Error: There is some error.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(String s) {
                    Toast.makeText(AudioExtractActivity.this, "Done !", Toast.LENGTH_LONG).show();
                    // This stores the extracted audio path.
                    Database db = new Database(AudioExtractActivity.this, Database.DB_TYPES.AUDIO_EXTRACT);
                    // Saves the output file path, not the source video, under the AUDIO_EXTRACT
                    // table type.
                    db.insertVideo(outputPath);

                    Intent intent = new Intent();

                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    File file = new File(outputPath);

                    // A file Uri with a wildcard audio MIME type lets any installed audio player
                    // handle the result.
                    intent.setDataAndType(Uri.fromFile(file), "audio/*");
                    startActivity(intent);
                    Toast.makeText(AudioExtractActivity.this, "Audio is added to playlist.", Toast.LENGTH_LONG).show();


                }


                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "Progress : ffmpeg " + s);

                }


                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + command);

                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                    // Runs after both success and failure, so this is the one place the dialog
                    // closes once a command has started.
                    pDialog.dismiss();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            // Nothing ran, so nothing else dismisses the dialog.
            pDialog.dismiss();
            Toast.makeText(AudioExtractActivity.this, "Error: There is some error.", Toast.LENGTH_LONG).show();
        }

    }

    private void showUnsupportedExceptionDialog() {

        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Not supported")
                .setMessage("This app is not supported on your device")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is not cancelable, so OK is the only way out and it
                                // always closes the activity.
                                AudioExtractActivity.this.finish();
                            }
                        })
                .create()
                .show();

    }

    @Override
    public void onClick(View v) {
        pDialog = ProgressDialog.show(AudioExtractActivity.this, "Extracting...", "Please wait", true, false);
        pDialog.show();
        // Only an already-loaded interstitial is shown; otherwise conversion starts right away
        // with no ad.
        if (adsManager.mInterstitialAd.isLoaded()) {
            adsManager.mInterstitialAd.show();
        } else {
            startConverting();
        }

    }

    private void startConverting() {
        if (selectedVideoPath != null) {
            // Example: with MP3 selected the final path is the public Music directory +
            // /FullVideoEditor/AudioFromVideo/2024_01_05_13_07_09.mp3, built from the timestamp
            // name plus the extension.
            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/FullVideoEditor/" + FolderName + "/";
            //create folder if not exists
            File folder = new File(outputPath);
            // mkdirs creates every missing parent and its result is ignored, so an existing folder
            // is fine.
            folder.mkdirs();
            outputPath = outputPath + getFileName() + getFormat();
            // one argument per element, so paths containing spaces stay intact
            String[] command = {"-i", selectedVideoPath, "-b:a", getQuality(), "-vn", outputPath};
            if (command.length != 0) {
                execFFmpegBinary(command);
            } else {
                Toast.makeText(AudioExtractActivity.this, getString(R.string.empty_command_toast), Toast.LENGTH_LONG).show();

            }
        }

    }

    /**
     * Maps the format spinner label to a file extension; FFmpeg picks the output container from
     * that extension.
     */
    private String getFormat() {
        try {
            switch (ddFormat.getSelectedItem()) {
                case "MP3":
                    return ".mp3";
                case "WAV":
                    return ".wav";
                case "AAC":
                    return ".aac";

            }
        } catch (Exception ignored) {

        }
        // Reached for an unmatched label or when reading the spinner throws, so MP3 is the
        // default.
        return ".mp3";
    }

    private String getQuality() {
        String qty = "192K";
        try {
            // If the spinner read throws, the 192K default set above is kept.
            qty = ddQuality.getSelectedItem();
        } catch (Exception ignored) {

        }
        return qty;
    }

    private String getFileName() {
        // Names the file by the current time down to the second.
        return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
    }
}
