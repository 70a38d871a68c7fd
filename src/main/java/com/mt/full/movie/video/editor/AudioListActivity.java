/*
 * Shows the records of Database's AUDIO_EXTRACT store as a list of file names. A tap plays one
 * through any app that takes an audio VIEW intent, and a confirmed long press deletes its file,
 * its record and its row. onCreate fills audios and the adapter in the same order, so a row's
 * position indexes both, and the delete removes at that position from each to keep them aligned.
 */
package com.mt.full.movie.video.editor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.mt.full.movie.video.editor.Helpers.Audio;
import com.mt.full.movie.video.editor.Helpers.Database;

import java.io.File;
import java.util.List;

/**
 * Lists the extracted audios by file name. A tap plays one and a long press offers to delete it.
 */
public class AudioListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    ListView listView;
    ArrayAdapter<String> adapter;
    /**
     * Records in row order: row n of the adapter names audios.get(n).
     */
    List<Audio> audios;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list);
        listView = (ListView) findViewById(R.id.lvAudios);
        // Read once, here; after this the rows change only through the delete below.
        audios = new Database(this, Database.DB_TYPES.AUDIO_EXTRACT).getAudios();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (Audio audio : audios) {
            // Only the last path segment is shown, e.g. a record of ".../AudioFromVideo/sound.wav"
            // shows as "sound.wav".
            adapter.add(new File(audio.getUri()).getName());
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(audios.get(position).getUri())), "audio/*");
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        new AlertDialog.Builder(this)
                .setTitle("Are you sure")
                .setMessage("Want to delete this audio ?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The record is removed from audios first and its row from the adapter
                        // last, both at the same position. The database record is deleted by id
                        // whether or not the file delete succeeded.
                        Audio audio = audios.remove(position);
                        boolean deleted = new File(audio.getUri()).delete();
                        Toast.makeText(AudioListActivity.this, deleted ? "Deleted !" : "Can't delete from external directory.", Toast.LENGTH_SHORT).show();
                        new Database(AudioListActivity.this, Database.DB_TYPES.AUDIO_EXTRACT).deleteVideo(audio.getId());
                        // ArrayAdapter removes by value, so the name at this position is looked up
                        // first.
                        adapter.remove(adapter.getItem(position));
                    }
                })
                .setNegativeButton("No", null)
                .show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
