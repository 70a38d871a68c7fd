/*
 * Stores media URIs in one SQLite database that holds seven tables, each with the same
 * autoincrement id column and uri text column. Each instance is bound in the constructor to the
 * single table chosen by its enum value, and every read, insert and delete then works on that
 * table only. onCreate builds all seven tables at once, so any instance opens a database that
 * already has every table. The readers return each row as a MyVideo or Audio object, with the
 * integer id turned into a string.
 */
package com.mt.full.movie.video.editor.Helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class Database extends SQLiteOpenHelper {
    private static final String TAG = Database.class.getSimpleName();
    /**
     * Passed to the helper as the schema version; onUpgrade is empty, so a higher value would not
     * change any table.
     */
    private static int VERSION = 1;
   private static String DBName = "db_fullVideosEditor";
    public static final String tableCutter="tbl_cutter_videos";
    public static final String tableCompressor="tbl_compress_videos";
    public static final String tableCropper="tbl_crop_videos";
    public static final String tableFormat="tbl_format_videos";
    public static final String tableSpeedChanger="tbl_speed_videos";
    public static final String tableAudioExtract="tbl_audio_videos";
    public static final String tableReverse="tbl_reverse_videos";

    public static final String cId="id";
    public static final String cUri="uri";
    /**
     * Name of the table that this instance reads and writes; it is set once in the constructor
     * from the enum value.
     */
    private String SelectedDB;
    public Database(Context context,DB_TYPES db) {
        super(context, DBName, null, VERSION);
        // Each of the seven enum values maps to its own table; a null value makes the switch throw
        // NullPointerException.
        switch (db)
        {
            case CUTTER:
                SelectedDB=tableCutter;
                break;
            case COMPRESSOR:
                SelectedDB=tableCompressor;
                break;
            case CROPPER:
                SelectedDB=tableCropper;
                break;

            case REVERSE:
                SelectedDB=tableReverse;
                break;
            case FORMAT:
                SelectedDB=tableFormat;
                break;
            case AUDIO_EXTRACT:
                SelectedDB=tableAudioExtract;
                break;
            case SPEED_CHANGER:
                SelectedDB=tableSpeedChanger;
                break;
        }
    }

    public enum DB_TYPES
    {
        CUTTER,COMPRESSOR,CROPPER,REVERSE,FORMAT,AUDIO_EXTRACT,SPEED_CHANGER
    }

    @Override
    public void onCreate(SQLiteDatabase db) {


        // IF NOT EXISTS leaves a table that is already present untouched; all seven tables share
        // this two-column layout.
        String créerTable="CREATE TABLE IF NOT EXISTS "+tableCutter+" ("+cId+" INTEGER PRIMARY KEY autoincrement,"+cUri+" Text)";
        db.execSQL(créerTable);
        Log.i(TAG,"Cutter Table created");

        créerTable="CREATE TABLE IF NOT EXISTS "+tableCropper+" ("+cId+" INTEGER PRIMARY KEY autoincrement,"+cUri+" Text)";
        db.execSQL(créerTable);
        Log.i(TAG,"Cropper Table created");

        créerTable="CREATE TABLE IF NOT EXISTS "+tableCompressor+" ("+cId+" INTEGER PRIMARY KEY autoincrement,"+cUri+" Text)";
        db.execSQL(créerTable);
        Log.i(TAG,"Compressor Table created");

        créerTable="CREATE TABLE IF NOT EXISTS "+tableSpeedChanger+" ("+cId+" INTEGER PRIMARY KEY autoincrement,"+cUri+" Text)";
        db.execSQL(créerTable);
        Log.i(TAG,"Speed Table created");

        créerTable="CREATE TABLE IF NOT EXISTS "+tableAudioExtract+" ("+cId+" INTEGER PRIMARY KEY autoincrement,"+cUri+" Text)";
        db.execSQL(créerTable);
        Log.i(TAG,"Audio Table created");

        créerTable="CREATE TABLE IF NOT EXISTS "+tableReverse+" ("+cId+" INTEGER PRIMARY KEY autoincrement,"+cUri+" Text)";
        db.execSQL(créerTable);
        Log.i(TAG,"Reverse Table created");

        créerTable="CREATE TABLE IF NOT EXISTS "+tableFormat+" ("+cId+" INTEGER PRIMARY KEY autoincrement,"+cUri+" Text)";
        db.execSQL(créerTable);
        Log.i(TAG,"Format Table created");



    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Walks the cursor from its first row. On an empty table moveToFirst returns false and an
     * empty list comes back. Column 0 is the id and column 1 is the uri, matching the select
     * order, so an id of 7 becomes the string "7".
     */
    public ArrayList<MyVideo> getVideos()
    {
        ArrayList<MyVideo> videoList=new ArrayList<>();
        String q="Select "+cId+", "+cUri+" from "+SelectedDB;
        Cursor c= this.getWritableDatabase().rawQuery(q,null);
        if (c.moveToFirst()) {
            do {

                int id= c.getInt(0);
                String uri= c.getString(1);
                videoList.add(new MyVideo(id+"",uri));
            } while (c.moveToNext());
        }
        c.close();

        return videoList;
    }
    /**
     * Runs the same query as getVideos but wraps each row in an Audio object. It works on
     * whichever table the instance was built for, since every table has the same columns.
     */
    public ArrayList<Audio> getAudios()
    {
        ArrayList<Audio> audioList=new ArrayList<>();
        String q="Select "+cId+", "+cUri+" from "+SelectedDB;
        Cursor c= this.getWritableDatabase().rawQuery(q,null);
        if (c.moveToFirst()) {
            do {

                int id= c.getInt(0);
                String uri= c.getString(1);
                audioList.add(new Audio(id+"",uri));
            } while (c.moveToNext());
        }
        c.close();

        return audioList;
    }

    /**
     * Only the uri is written; SQLite assigns the next autoincrement id.
     */
    public void insertVideo(String Uri)
    {
        // The uri is bound as an argument so quotes in file names cannot break the statement
        String q="Insert Into "+SelectedDB+"("+cUri+") Values(?)";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(q, new Object[]{Uri});
        Log.i(TAG,"New Video Inserted");
    }


    public boolean deleteVideo(String id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // delete returns the number of rows removed, so the result is false when no row has this
        // id.
        return db.delete(SelectedDB, cId+" = "+id, null) > 0;

    }


}
