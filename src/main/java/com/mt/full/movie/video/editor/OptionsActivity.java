/*
 * Lets the user pick a video through the system chooser, copies it to one fixed temp file, and
 * then either runs an ffmpeg job on that copy (crop, compress, reverse) or passes the copy to
 * another screen (cut, audio extract, speed change). A button click starts the chooser with a
 * request code, and onActivityResult copies the pick and dispatches on that code. For cropping, a
 * frame of the video is first shown in an image cropper, whose result returns to onActivityResult
 * with the crop rectangle. Each ffmpeg job sets its mode flag, outputPath and progress dialog
 * before the asynchronous run. The run's callbacks read that shared state to record the output in
 * the Database and to open a player or a size dialog. Interstitial ads may be shown first, and for
 * some features the ad's close listener carries on the flow that showing the ad interrupted.
 */
package com.mt.full.movie.video.editor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mt.full.movie.video.editor.Cutter.CutterRangActivity;
import com.mt.full.movie.video.editor.Helpers.AdsManager;
import com.mt.full.movie.video.editor.Helpers.Database;
import com.mt.full.movie.video.editor.Helpers.PathResolver;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;

/**
 * The activity is the single click listener for all eight buttons, and it receives both the
 * chooser results and the cropper result.
 */
public class OptionsActivity extends AppCompatActivity implements View.OnClickListener {


    ImageButton btnCompress, btnReverse, btnSpeed, btnCut, btnCrop, btnAudio,
            btnMore, btnPlaylist;
    private static final String TAG = OptionsActivity.class.getSimpleName();
    /**
     * Starts as "", then holds the resolved path of the pick, then the path of the temp copy. The
     * ad close listeners and the ffmpeg start methods read whatever it holds when they run.
     */
    private String selectedVideoPath = "";
    /**
     * Name of the subfolder under the public Movies directory where each ffmpeg job writes into
     * its own feature folder.
     */
    public static final String MainFolder = "FullVideoEditor";


    /**
     * Each code ties a chooser result to one feature in onActivityResult. REQUEST_VIDEO_CAPTURE
     * passes the result check and its pick is copied, but the dispatch switch has no case for it.
     */
    static final int REQUEST_VIDEO_CAPTURE = 212;
    static final int REQUEST_TAKE_GALLERY_VIDEO_FOR_CUT = 111;
    static final int REQUEST_TAKE_GALLERY_VIDEO_FOR_CROP = 112;
    static final int REQUEST_TAKE_GALLERY_VIDEO_FOR_COMPRESS = 113;
    static final int REQUEST_TAKE_GALLERY_VIDEO_FOR_REVERSE = 114;
    static final int REQUEST_TAKE_GALLERY_VIDEO_FOR_AUDIO = 115;
    static final int REQUEST_TAKE_GALLERY_VIDEO_FOR_SPEED = 116;

    /**
     * Set by a start method to the feature folder plus a timestamped name. onSuccess and
     * showDifference read it only after ffmpeg finishes, so it has to keep that value until the
     * callbacks run.
     */
    private String outputPath = "";
    /**
     * The crop job stores its generated name here, while compress and reverse store theirs in
     * fileName.
     */
    private String outputFileName = "";
    private String fileName;

    /**
     * Shown by a start method just before execFFmpegBinary. It is dismissed in onFinish, or in the
     * already-running catch when no job starts.
     */
    ProgressDialog pDialog;

    /**
     * Each manager owns one interstitial ad whose close listener is set in loadAds.
     */
    AdsManager adsManagerCut, adManagerBlank, adsManagerPlaylist, adsManagerSpeed,
            adsManagerAudio;

    //--------------- for android video cropper
    int width, height, topLeftX, topLeftY;

    /**
     * The mode flags tell the shared onSuccess handler which job has finished, and so which
     * Database type and follow-up screen to use.
     */
    boolean isCropping;
    private boolean isCompressing;
    private boolean isReversing;

    FFmpeg ffmpeg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);

        // The instance must exist before loadFFMpegBinary, which uses this field.
        ffmpeg = FFmpeg.getInstance(this);
        //load binary
        loadFFMpegBinary();
        initUI();
        loadAds();
    }

    /**
     * A failure of the banner request is only logged. The interstitial setup below still runs, and
     * the click and result handlers need it because they read these managers' ads.
     */
    private void loadAds() {
        try {
            AdView mAdView = (AdView) findViewById(R.id.adViewOptions);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            Log.e("adMob", e.getMessage());
        }

        //------------- to show blank ad
        adManagerBlank = new AdsManager(this);
        // Closing the blank ad does nothing further, because the ffmpeg job it covers is started
        // independently of the ad.
        adManagerBlank.setInterstitialAd(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });

        //------------------ for cut feature
        adsManagerCut = new AdsManager(this);
        // When the ad closes, the cutter opens with selectedVideoPath, which by then names the
        // temp copy, and the next ad is requested.
        adsManagerCut.setInterstitialAd(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent intent = new Intent(OptionsActivity.this, CutterRangActivity.class);
                intent.putExtra("video_path", selectedVideoPath);
                startActivity(intent);
                adsManagerCut.requestNewInterstitial();
            }
        });

        //--------------- for audio feature

        adsManagerAudio = new AdsManager(this);
        // Closing this ad opens the audio extract screen with the current selectedVideoPath under
        // the "video" key.
        adsManagerAudio.setInterstitialAd(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent intentAudio = new Intent(OptionsActivity.this, AudioExtractActivity.class);
                intentAudio.putExtra("video", selectedVideoPath);
                startActivity(intentAudio);
            }
        });

        //---------------------------- for change speed feature

        adsManagerSpeed = new AdsManager(this);
        // Closing this ad opens the speed screen with the current selectedVideoPath under the
        // "video" key.
        adsManagerSpeed.setInterstitialAd(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent intentSpeed = new Intent(OptionsActivity.this, ChangeSpeedActivity.class);
                intentSpeed.putExtra("video", selectedVideoPath);
                startActivity(intentSpeed);
            }
        });

        //-------------------------- playlist
        adsManagerPlaylist = new AdsManager(this);
        // Closing this ad opens the playlist folders screen and requests the next ad.
        adsManagerPlaylist.setInterstitialAd(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                startActivity(new Intent(OptionsActivity.this, PlaylistFolders.class));
                adsManagerPlaylist.requestNewInterstitial();
            }
        });
    }

    /**
     * Every button found here routes its clicks to onClick in this activity.
     */
    private void initUI() {
        btnCompress = (ImageButton) findViewById(R.id.btnCompress);
        btnReverse = (ImageButton) findViewById(R.id.btnReverse);
        btnSpeed = (ImageButton) findViewById(R.id.btnSpeed);
        btnCut = (ImageButton) findViewById(R.id.btnCutter);
        btnCrop = (ImageButton) findViewById(R.id.btnCrop);
        btnAudio = (ImageButton) findViewById(R.id.btnAudio);
        btnPlaylist = (ImageButton) findViewById(R.id.btnPlaylist);
        btnMore = (ImageButton) findViewById(R.id.btnMore);

        btnCompress.setOnClickListener(this);
        btnReverse.setOnClickListener(this);
        btnSpeed.setOnClickListener(this);
        btnCut.setOnClickListener(this);
        btnCrop.setOnClickListener(this);
        btnAudio.setOnClickListener(this);
        btnPlaylist.setOnClickListener(this);
        btnMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //------------------ for crop
            case R.id.btnCrop:

                Intent intentCrop = new Intent();
                intentCrop.setType("video/*");
                intentCrop.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intentCrop, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO_FOR_CROP);
                break;
            //------------------- for reverse
            case R.id.btnReverse:
                Intent intentReverse = new Intent();
                intentReverse.setType("video/*");
                intentReverse.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intentReverse, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO_FOR_REVERSE);
                break;
            //------------------- for compress
            case R.id.btnCompress:

                Intent intentCompress = new Intent();
                intentCompress.setType("video/*");
                intentCompress.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intentCompress, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO_FOR_COMPRESS);
                break;

            //----------------- for audio extract
            case R.id.btnAudio:
                Intent intentAudio = new Intent();
                intentAudio.setType("video/*");
                intentAudio.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intentAudio, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO_FOR_AUDIO);
                break;

            //-------------------- for cutter
            case R.id.btnCutter:

                Intent intent = new Intent();
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO_FOR_CUT);
                break;
            //------------------ for change speed
            case R.id.btnSpeed:
                Intent intentSpeed = new Intent();
                intentSpeed.setType("video/*");
                intentSpeed.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intentSpeed, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO_FOR_SPEED);
                break;
            //------------------ for playlist
            case R.id.btnPlaylist:
                // If an ad is ready, it is shown and its close listener opens the playlist.
                // Otherwise the playlist opens now and an ad is requested for the next click.
                if (adsManagerPlaylist.mInterstitialAd.isLoaded()) {
                    adsManagerPlaylist.mInterstitialAd.show();
                } else {
                    startActivity(new Intent(this, PlaylistFolders.class));
                    adsManagerPlaylist.requestNewInterstitial();
                }
                break;
            //----------------- for more
            case R.id.btnMore:
                // The store app URI is tried first. When no app handles it,
                // ActivityNotFoundException falls back to the web page for the same package.
                String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
        }
    }

    /**
     * Two kinds of results arrive here: chooser picks, keyed by this class's request codes, and
     * the image cropper's result, keyed by CropImage's own code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed chooser, meaning any code other than RESULT_OK, skips this whole
        // block, so nothing is copied or started.
        if ((requestCode == REQUEST_TAKE_GALLERY_VIDEO_FOR_CUT || requestCode == REQUEST_VIDEO_CAPTURE
                || requestCode == REQUEST_TAKE_GALLERY_VIDEO_FOR_CROP ||
                requestCode == REQUEST_TAKE_GALLERY_VIDEO_FOR_COMPRESS
                || requestCode == REQUEST_TAKE_GALLERY_VIDEO_FOR_REVERSE ||
                requestCode == REQUEST_TAKE_GALLERY_VIDEO_FOR_AUDIO
                || requestCode == REQUEST_TAKE_GALLERY_VIDEO_FOR_SPEED)
                && resultCode == RESULT_OK) {

            // The content URI from the chooser is turned into a file path by PathResolver. A null
            // result is handled just below.
            Uri selectedVideoUri = data.getData();
            selectedVideoPath = PathResolver.getPath(OptionsActivity.this, selectedVideoUri);

            // Every pick is copied to the same fixed file, .temp/temp_video.mp4. Each new
            // selection overwrites the previous copy. All later steps work on that copy, not on
            // the picked file.
            // An unresolved pick (null) names no file, so its copy fails below.
            File fileToCopy = new File(selectedVideoPath == null ? "" : selectedVideoPath);
            // Only one folder level is created, directly under the external storage root.
            String tempPath = Environment.getExternalStorageDirectory() + "/.temp/";
            File tempFile = new File(tempPath);
            if (!tempFile.exists()) {
                tempFile.mkdir();
            }
            tempPath = tempPath + "temp_video.mp4";

            File tempFile1 = new File(tempPath);
            try {
                FileUtils.copyFile(fileToCopy, tempFile1);
            } catch (IOException e) {
                e.printStackTrace();
                // Without a fresh copy no edit starts: it would read a stale or missing file.
                Toast.makeText(this, "Error: There is some error.", Toast.LENGTH_LONG).show();
                return;
            }
            // From here on, selectedVideoPath names the temp copy. The size comparison refers to
            // that path; the database entries record the output that ffmpeg writes.
            selectedVideoPath = tempFile1.getPath();


            // Crop, compress and reverse run here on the temp copy. Audio, speed and cut hand the
            // copy's path to another screen.
            switch (requestCode) {
                //------------------ for crop
                case REQUEST_TAKE_GALLERY_VIDEO_FOR_CROP:
                    selectCropping();
                    break;
                //----------------- for compress
                case REQUEST_TAKE_GALLERY_VIDEO_FOR_COMPRESS:
                    // The ad, if one is loaded, covers the screen while compression starts at
                    // once; the job never waits for the ad.
                    showBlankAd();
                    startCompressing();
                    break;
                //-------------------------- reverse
                case REQUEST_TAKE_GALLERY_VIDEO_FOR_REVERSE:
                    showBlankAd();
                    startReversing();
                    break;
                //---------------- for audio
                case REQUEST_TAKE_GALLERY_VIDEO_FOR_AUDIO:
                    // The audio and speed screens are opened directly with the "video" extra. The
                    // cutter instead receives "video_path".
                    Intent intentAudio = new Intent(this, AudioExtractActivity.class);
                    intentAudio.putExtra("video", selectedVideoPath);
                    startActivity(intentAudio);
                    break;
                case REQUEST_TAKE_GALLERY_VIDEO_FOR_SPEED:
                    Intent intentSpeed = new Intent(this, ChangeSpeedActivity.class);
                    intentSpeed.putExtra("video", selectedVideoPath);
                    startActivity(intentSpeed);
                    break;
                //-------------------- for cutter
                case REQUEST_TAKE_GALLERY_VIDEO_FOR_CUT:
                    // If an ad is loaded, showing it delays the cutter until adsManagerCut's close
                    // listener runs. Otherwise the cutter opens now.
                    if (adsManagerCut.mInterstitialAd.isLoaded()) {
                        adsManagerCut.mInterstitialAd.show();
                    } else {
                        Intent intent = new Intent(this, CutterRangActivity.class);
                        intent.putExtra("video_path", selectedVideoPath);
                        startActivity(intent);
                        adsManagerCut.requestNewInterstitial();
                    }

                    break;

            }
        }


        // This result follows selectCropping, so selectedVideoPath still names the temp copy from
        // the pick that began the crop.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {

                // The first x,y pair is used as the top-left corner and rounded to whole pixels.
                // Example: points (100.4, 50.6) give topLeftX 100 and topLeftY 51.
                float[] points = result.getCropPoints();
                Rect rect = result.getCropRect();

                width = rect.width();
                height = rect.height();
                topLeftX = Math.round(points[0]);
                topLeftY = Math.round(points[1]);
                Log.i(TAG, "Top left point(" + points[0] + "," + points[1] + "), width:" + width + " x height:" + height);

                // The ad is shown only if it is already loaded, and unlike showBlankAd no new ad
                // is requested here. Cropping starts either way.
                if (adManagerBlank.mInterstitialAd.isLoaded()) {
                    adManagerBlank.mInterstitialAd.show();
                }
                startCropping();

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A plain cancel matches neither branch and is ignored silently.
                Exception error = result.getError();
                Toast.makeText(this, "Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Extracts a frame, writes it as a JPEG and opens the image cropper on it. A padding ratio of
     * 0 starts the crop window over the whole frame, and with rotation disabled the window's
     * coordinates map straight onto the video. When the thumbnail path is "", no cropper opens and
     * no message is shown.
     */
    private void selectCropping() {


        String thumbnilPath = createThumbnil(getBitmap(selectedVideoPath));
        if (!thumbnilPath.equals("")) {
            Uri uriPath = Uri.fromFile(new File(thumbnilPath));
            CropImage.activity(uriPath)
                    .setInitialCropWindowPaddingRatio(0)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setAllowRotation(false)
                    .start(this);
        }
    }


    /**
     * Returns "" when no frame could be extracted or written, and selectCropping then skips the
     * cropper. Otherwise it writes a JPEG at quality 40 to one fixed file that each call
     * overwrites, and it returns that path.
     */
    private String createThumbnil(Bitmap img) {
        if (img == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
        // Every call writes to this same file in the external storage root.
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "thumbnil.jpeg");
        try {
            // createNewFile only creates a missing file. When the file already exists, the
            // FileOutputStream opened next truncates it, so old content is overwritten.
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (Exception e) {
            return "";
        }

        return f.getAbsolutePath();
    }


    private Bitmap getBitmap(String videoPath) {
        Bitmap b;
        // A frame in the video's own size, so the crop window drawn on it is in the video's
        // pixels. It is null when the platform cannot decode a frame; createThumbnil handles that.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // With a negative time, the retriever returns whatever frame it considers
            // representative of the video.
            b = retriever.getFrameAtTime(-1);
            retriever.release();
        } catch (Exception e) {
            b = null;
        }
        return b;
    }

    /**
     * The mode flag is set before anything runs, so the shared onSuccess handler treats this job
     * as a crop.
     */
    private void startCropping() {
        isCropping = true;
        outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/" + MainFolder + "/CroppedVideos/";
        File dir = new File(outputPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        outputFileName = getFileName();
        outputPath += outputFileName;
        // The crop filter takes width:height:x:y. The values come from the crop window drawn on
        // the full-size frame, so they are in the video's pixels. "-c:a copy" keeps the audio
        // stream as it is, so only the video is re-encoded.
        String commandString = "-i " + selectedVideoPath + " -vf crop=" + width + ":" + height +
                ":" + topLeftX + ":" + topLeftY + " -c:a copy -preset ultrafast " + outputPath;

        // The dialog is indeterminate and not cancelable, so it stays up until onFinish or the
        // already-running catch dismisses it.
        pDialog = ProgressDialog.show(this, "Cropping...", "Please wait", true,
                false);
        // Splitting on single spaces turns the string into the argument array that ffmpeg.execute
        // takes, one token per argument.
        String[] command = commandString.split(" ");

        if (command.length != 0) {
            execFFmpegBinary(command);
        } else {
            Toast.makeText(this, " ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The name is the current time down to the second in year_month_day_hourminutesecond form,
     * followed by ".mp4".
     */
    private String getFileName() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
        return formatter.format(new Date()) + ".mp4";
    }

    /**
     * Writes a re-encoded copy into the CompressVideos folder at half the input's average bitrate.
     * showDifference then compares the two sizes.
     */
    private void startCompressing() {
        if (selectedVideoPath.equals("")) {
            Toast.makeText(OptionsActivity.this, "Please select a video first !", Toast.LENGTH_LONG).show();
        } else {
            isCompressing = true;
            pDialog = ProgressDialog.show(OptionsActivity.this, "Compressing...",
                    "Please wait", true, false);
            pDialog.show();

            //create compress folder if not exist
            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/" + MainFolder + "/CompressVideos/";
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            fileName = getFileName();
            outputPath += fileName;
            // Integer division halves the measured rate. Example: 1365 kbit/s becomes 682, which
            // goes into the command as "-b 682k".
            long bitRate = getBitRate(selectedVideoPath) / 2;


            // The video is re-encoded with libx264 at the target bitrate. The ultrafast preset
            // favours encoding speed over compression.
            String commandString = "-i " + selectedVideoPath + " -b " + bitRate + "k -c:v libx264" +
                    " -preset ultrafast " + outputPath;

            String[] command = commandString.split(" ");
            if (command.length != 0) {
                execFFmpegBinary(command);
            } else {
                Toast.makeText(this, " ", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Computes the average bitrate of the whole file, audio included, from its size on disk and
     * the duration MediaPlayer reports.
     */
    private long getBitRate(String path) {
        MediaPlayer mp = MediaPlayer.create(this, Uri.parse(path));
        int durationMili = mp.getDuration();
        mp.release();

        // duration in seconds, with its milliseconds, so a clip under a second divides too
        double duration = durationMili / 1000.0;


        File videoFile = new File(path);
        long fileSizeInBytes = videoFile.length();
        // The file size in bits is divided by 1024, so the result is in kilobits of 1024 bits.
        long fileSizeInKilobits = fileSizeInBytes * 8 / 1024;
        // Average bitrate in whole kbit/s. Example: a 10,485,760-byte file is 81,920 kilobits;
        // over 60 s that gives 1365.
        return (long) (fileSizeInKilobits / duration);
    }

    /**
     * Both sizes are converted to MB of 1024 × 1024 bytes and printed with at most two decimals.
     * Example: 5,400,000 bytes is about 5.1498 MB and prints as "5.15".
     */
    private void showDifference() {
        double sizeBefore, sizeAfter;

        File videoBefore = new File(selectedVideoPath);
        sizeBefore = videoBefore.length();
        sizeBefore = ((sizeBefore / 1024.0) / 1024.0);

        File videoAfter = new File(outputPath);
        sizeAfter = videoAfter.length();
        sizeAfter = ((sizeAfter / 1024.0) / 1024.0);


        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Difference");
        alert.setMessage("Size Before: " + new DecimalFormat("##.##").format(sizeBefore) + " MB"
                + "\nSize After: " + new DecimalFormat("##.##").format(sizeAfter) + " MB");
        // The dialog is not cancelable, so OK is the only way out. It dismisses the dialog and
        // opens the compressed output in a video player.
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Intent vIntent = new Intent(Intent.ACTION_VIEW);
                // The output is handed to any installed video player as a file URI.
                vIntent.setDataAndType(Uri.fromFile(new File(outputPath)), "video/*");
                startActivity(vIntent);
            }
        });

        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Builds a command that plays both the video and the audio tracks backwards and writes the
     * result into the ReversedVideos folder.
     */
    private void startReversing() {
        if (selectedVideoPath.equals("")) {
            Toast.makeText(this, "Please select a video first !", Toast.LENGTH_LONG).show();
        } else {
            isReversing = true;
            pDialog = ProgressDialog.show(OptionsActivity.this, "Reversing...", "Please wait", true,
                    false);
            pDialog.show();

            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/" + MainFolder + "/ReversedVideos/";
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            fileName = getFileName();
            outputPath += fileName;

            // ffmpeg's reverse and areverse filters buffer the whole clip in memory before writing
            // anything out.
            String commandString = "-i " + selectedVideoPath + " -vf reverse -af areverse" +
                    " -preset ultrafast " + outputPath;
            String[] command = commandString.split(" ");
            if (command.length != 0) {
                execFFmpegBinary(command);
            } else {
                // Crop and compress show a blank toast in this branch, while reverse shows a
                // string resource.
                Toast.makeText(this, getString(R.string.empty_command_toast), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows a loaded ad; otherwise requests one, so that a later call can show it.
     */
    private void showBlankAd() {
        if (adManagerBlank.mInterstitialAd.isLoaded()) {
            adManagerBlank.mInterstitialAd.show();
        } else {
            adManagerBlank.requestNewInterstitial();
        }
    }

    /**
     * A failure, whether reported by the callback or thrown as FFmpegNotSupportedException, ends
     * in the same dialog, which closes the activity. A successful load needs no handling here.
     */
    private void loadFFMpegBinary() {
        try {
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
     * Starts the command asynchronously and returns at once. The callbacks that follow use the
     * mode flags, outputPath and pDialog that the start method set before calling.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    // On failure only a log entry and a toast are produced. Nothing is inserted
                    // into the Database and no viewer opens.
                    Log.e(TAG, s);
                    Toast.makeText(OptionsActivity.this, "Error: There is some error.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(String s) {
                    Toast.makeText(OptionsActivity.this, "Done !", Toast.LENGTH_LONG).show();

                    // Only one mode flag is expected to be set. They are checked in this order,
                    // and the handled flag is cleared here; onFinish clears them after a failure
                    // too. The same Database insert pattern is used per mode, keyed by its
                    // DB_TYPES value.
                    if (isCropping) {
                        // The crop output path is stored under the CROPPER type, and then the
                        // output file opens in a video player.
                        Database db = new Database(OptionsActivity.this, Database.DB_TYPES.CROPPER);
                        db.insertVideo(outputPath);

                        Intent vIntent = new Intent(Intent.ACTION_VIEW);
                        vIntent.setDataAndType(Uri.fromFile(new File(outputPath)), "video/*");
                        startActivity(vIntent);
                        isCropping = false;
                    } else if (isCompressing) {
                        Database db = new Database(OptionsActivity.this, Database.DB_TYPES.COMPRESSOR);
                        db.insertVideo(outputPath);

                        showDifference();
                        isCompressing = false;
                    } else if (isReversing) {
                        Database db = new Database(OptionsActivity.this, Database.DB_TYPES.REVERSE);
                        db.insertVideo(outputPath);

                        Intent vIntent = new Intent(Intent.ACTION_VIEW);
                        vIntent.setDataAndType(Uri.fromFile(new File(outputPath)), "video/*");
                        startActivity(vIntent);
                        isReversing = false;
                    }
                }

                @Override
                public void onProgress(String s) {
                    // ffmpeg's progress output is only logged; the dialog stays indeterminate.
                    Log.d(TAG, "Progress : ffmpeg " + s);
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                    // This runs after success and after failure alike, so the progress dialog and
                    // all three mode flags are reset whatever the outcome.
                    pDialog.dismiss();
                    isCropping = isCompressing = isReversing = false;
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            // Nothing ran, so nothing else dismisses the dialog or clears the mode.
            pDialog.dismiss();
            isCropping = isCompressing = isReversing = false;
            Toast.makeText(OptionsActivity.this, "Error: There is some error.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The dialog cannot be cancelled, and its OK button finishes the activity, so the screen
     * cannot be used once the ffmpeg binary fails to load.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Not supported")
                .setMessage("This app is not supported on your device")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OptionsActivity.this.finish();
                    }
                })
                .create()
                .show();

    }

}
