/*
 * Covers the screens that list saved edits, and the menu's More button. saved() writes a small
 * file and inserts its path into one Database store. openFromPlaylist goes from the menu to
 * PlaylistFolders and then to the chosen list. playAndDelete taps the single row, checks the
 * player intent, then long presses and confirms the delete. Records of other types are seeded to
 * show that each list reads only its own store and deletes only from it.
 */
package com.mt.full.movie.video.editor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.mt.full.movie.video.editor.Helpers.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedListsTest {

    @Test
    public void eachVideoListShowsPlaysAndDeletesOnlyItsOwnVideos() throws Exception {
        File cut = saved(Database.DB_TYPES.CUTTER, "Movies/FullVideoEditor/VideoCutter/cut.mp4");
        File reversed = saved(Database.DB_TYPES.REVERSE, "Movies/FullVideoEditor/ReversedVideos/reversed.mp4");
        // A record of another type, which the cutter list must not show.
        saved(Database.DB_TYPES.AUDIO_EXTRACT, "Music/FullVideoEditor/AudioFromVideo/sound.wav");

        VideoListActivity list = openFromPlaylist(R.id.btnCutVideos);
        ListView rows = (ListView) list.findViewById(R.id.lvVideos);
        // One row: the REVERSE and AUDIO_EXTRACT records are left out.
        assertEquals(1, rows.getCount());
        // The row view is built from the adapter directly, to read the name from the video list's
        // row layout.
        TextView name = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.txtVideoName);
        assertEquals("cut.mp4", name.getText().toString());
        playAndDelete(list, rows, cut, "video/*", Database.DB_TYPES.CUTTER);
        // The REVERSE record and its file survive the cutter delete.
        assertEquals(reversed, Host.recorded(list, Database.DB_TYPES.REVERSE));
    }

    @Test
    public void theAudioListShowsPlaysAndDeletesTheExtractedAudios() throws Exception {
        // A COMPRESSOR record that the audio list must leave out.
        saved(Database.DB_TYPES.COMPRESSOR, "Movies/FullVideoEditor/CompressVideos/small.mp4");
        File sound = saved(Database.DB_TYPES.AUDIO_EXTRACT, "Music/FullVideoEditor/AudioFromVideo/sound.wav");

        AudioListActivity list = openFromPlaylist(R.id.btnAudios);
        ListView rows = (ListView) list.findViewById(R.id.lvAudios);
        assertEquals(1, rows.getCount());
        // The audio list's adapter holds plain file names.
        assertEquals("sound.wav", rows.getAdapter().getItem(0));
        playAndDelete(list, rows, sound, "audio/*", Database.DB_TYPES.AUDIO_EXTRACT);
    }

    @Test
    public void moreOpensTheStorePageOrElseTheWebPage() {
        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        options.findViewById(R.id.btnMore).performClick();
        // The first press opens the store Uri for the app's package.
        assertEquals(Uri.parse("market://details?id=com.mt.full.movie.video.editor"),
                shadowOf(options).getNextStartedActivity().getData());

        // a device with no store app, only a browser
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.mt.full.movie.video.editor"));
        // With checkActivities on, an intent that no activity resolves cannot start. The market
        // intent therefore finds no activity, while the web intent, given a ResolveInfo below,
        // does.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        options.findViewById(R.id.btnMore).performClick();
        assertEquals(web.getData(), shadowOf(options).getNextStartedActivity().getData());
    }

    /** A file that an edit wrote, and its record. */
    private static File saved(Database.DB_TYPES type, String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // A few bytes of text; only the file's existence and path matter here.
        Host.write(file, "media");
        // The path goes into the store of the given type only.
        new Database(RuntimeEnvironment.getApplication(), type).insertVideo(file.getPath());
        return file;
    }

    private static <T extends Activity> T openFromPlaylist(int button) throws Exception {
        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        // The playlist button opens PlaylistFolders, whose buttons open the lists.
        options.findViewById(R.id.btnPlaylist).performClick();
        PlaylistFolders folders = Host.open(options);
        folders.findViewById(button).performClick();
        return Host.open(folders);
    }

    /** A tap plays the only row's file; a long press and Delete remove file, record and row. */
    private static void playAndDelete(Activity list, ListView rows, File file, String type, Database.DB_TYPES recorded) {
        // Row 0 is the only row, as each caller checks first.
        shadowOf(rows).performItemClick(0);
        Host.assertPlays(list, file, type);

        // The list's long-press listener is called directly, with no row view.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        Host.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // The file, the row and the record must all be gone.
        assertFalse(file.exists());
        assertEquals(0, rows.getCount());
        assertTrue(new Database(list, recorded).getVideos().isEmpty());
    }
}
