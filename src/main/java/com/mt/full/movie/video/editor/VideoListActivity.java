/*
 * Lists the videos recorded in the Database for one tool type and lets the user play or delete
 * them. The type arrives as a Serializable DB_TYPES extra under VIDEO_TYPE. It selects which
 * records getVideos returns and is kept for later deletes. A tap hands the file to an external
 * player. A long press asks for confirmation, then deletes the file, the record and the row.
 */
package com.mt.full.movie.video.editor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mt.full.movie.video.editor.Adapters.VideosAdapter;
import com.mt.full.movie.video.editor.Helpers.Database;
import com.mt.full.movie.video.editor.Helpers.MyVideo;

import java.io.File;
import java.util.List;

public class VideoListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

    ListView listView;
    VideosAdapter adapter;
    /**
     * Kept so the delete handler opens the same type of Database the list was read from.
     */
    Database.DB_TYPES db_type;
    public  static final String VIDEO_TYPE = "video_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        // Callers must put a DB_TYPES under VIDEO_TYPE, as PlaylistFolders does for each tool.
        db_type = (Database.DB_TYPES) getIntent().getSerializableExtra(VIDEO_TYPE);
        listView = (ListView) findViewById(R.id.lvVideos);
        Database db = new Database(this,db_type);
        List<MyVideo> videos = db.getVideos();
        // The adapter holds this same list, so removing a row also drops it from this list.
        adapter = new VideosAdapter(VideoListActivity.this,videos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        loadAds();
    }

    private void loadAds() {
        try {
            AdView mAdView = (AdView)findViewById(R.id.adViewListVideo);
            AdRequest adRequest = new AdRequest.Builder().build();
            if (mAdView != null) {
                mAdView.loadAd(adRequest);
            }
        } catch (Exception e) {
            Log.e("adMob", e.getMessage());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyVideo video = (MyVideo) adapter.getItem(position);
        Intent vIntent = new Intent(Intent.ACTION_VIEW);
        vIntent.setDataAndType(Uri.fromFile(new File(video.getUri())), "video/*");
        startActivity(vIntent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final MyVideo video = (MyVideo) adapter.getItem(position);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Are you sure");
        alert.setMessage("Want to delete this video ?");

        alert.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File file = new File(video.getUri());
                // The record is removed whether or not the file could be deleted, so a file that
                // can't be deleted still leaves the list.
                if (!file.delete()) {
                    Toast.makeText(VideoListActivity.this, "Can't delete from external directory.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(VideoListActivity.this, "Deleted !", Toast.LENGTH_SHORT).show();
                }
                Database db = new Database(VideoListActivity.this,db_type);
                db.deleteVideo(video.getId());
                // position was captured when the dialog opened and is used as is to drop the row.
                synchronized (adapter){
                    adapter.removeItem(position);
                }
            }
        });

        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alert.show();

        // Returning true consumes the long press, so onItemClick does not also play the video.
        return true;
    }
}
