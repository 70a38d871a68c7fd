/*
 * Shows a menu of six buttons for browsing saved output. One opens the audio list. The other five
 * open VideoListActivity, each passing a different Database.DB_TYPES under VIDEO_TYPE, so the same
 * list screen shows that tool's records. The activity is its own click listener and tells the
 * buttons apart by view id. A native ad is requested once the buttons are wired.
 */
package com.mt.full.movie.video.editor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mt.full.movie.video.editor.Helpers.Database;

public class PlaylistFolders extends AppCompatActivity implements View.OnClickListener {

    /**
     * Kept as fields only for wiring; every tap is routed through onClick.
     */
    Button btnAudio, btnCompress, btnReverse, btnSpeed, btnCrop, btnCut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_folders);
        btnAudio = (Button) findViewById(R.id.btnAudios);
        btnCompress = (Button) findViewById(R.id.btnCompressedVidos);
        btnReverse = (Button) findViewById(R.id.btnReverseVideos);
        btnSpeed = (Button) findViewById(R.id.btnSpeedVideos);
        btnCut = (Button) findViewById(R.id.btnCutVideos);
        btnCrop = (Button) findViewById(R.id.btnCroppedVideos);

        // All buttons share this one listener; a button left out here would do nothing when
        // tapped.
        btnAudio.setOnClickListener(this);
        btnCompress.setOnClickListener(this);
        btnReverse.setOnClickListener(this);
        btnSpeed.setOnClickListener(this);
        btnCut.setOnClickListener(this);
        btnCrop.setOnClickListener(this);
        loadAds();
    }

    private void loadAds() {
        NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adViewNativeFolders);
        AdRequest request = new AdRequest.Builder().build();
        // The ad view may be absent from the layout; in that case no request is sent.
        if (adView != null){
            adView.loadAd(request);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intentVideos,intentAudios;
        switch (v.getId())
        {
            case R.id.btnAudios:
                // Audio output has its own list screen and needs no type extra.
                intentAudios = new Intent(PlaylistFolders.this, AudioListActivity.class);
                startActivity(intentAudios);
                break;
            case R.id.btnCompressedVidos:
                intentVideos = new Intent(PlaylistFolders.this,VideoListActivity.class);
                // The enum travels as a Serializable extra, which VideoListActivity reads back
                // with getSerializableExtra to choose which records to load.
                intentVideos.putExtra(VideoListActivity.VIDEO_TYPE, Database.DB_TYPES.COMPRESSOR);
                startActivity(intentVideos);
                break;
            case R.id.btnReverseVideos:
                intentVideos = new Intent(PlaylistFolders.this,VideoListActivity.class);
                intentVideos.putExtra(VideoListActivity.VIDEO_TYPE, Database.DB_TYPES.REVERSE);
                startActivity(intentVideos);
                break;
            case R.id.btnSpeedVideos:
                intentVideos = new Intent(PlaylistFolders.this,VideoListActivity.class);
                intentVideos.putExtra(VideoListActivity.VIDEO_TYPE, Database.DB_TYPES.SPEED_CHANGER);
                startActivity(intentVideos);
                break;
            case R.id.btnCutVideos:
                intentVideos = new Intent(PlaylistFolders.this,VideoListActivity.class);
                // CUTTER is the same type CutterRangActivity records its cuts under, so this
                // button lists those cuts.
                intentVideos.putExtra(VideoListActivity.VIDEO_TYPE, Database.DB_TYPES.CUTTER);
                startActivity(intentVideos);
                break;
            case R.id.btnCroppedVideos:
                intentVideos = new Intent(PlaylistFolders.this,VideoListActivity.class);
                intentVideos.putExtra(VideoListActivity.VIDEO_TYPE, Database.DB_TYPES.CROPPER);
                startActivity(intentVideos);
                break;
        }
    }
}
