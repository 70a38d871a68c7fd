/*
 * Checks PathResolver.getPath against a content provider registered under the media store
 * authority that holds a single video row, id 7. Content Uris and media documents resolve by
 * querying that provider, and external storage documents by splitting the document id. An unknown
 * id or a volume other than primary gives null.
 */
package com.mt.full.movie.video.editor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.mt.full.movie.video.editor.Helpers.PathResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PathResolverTest {
    /**
     * The DATA value returned for id 7.
     */
    private static final String VIDEO = "/storage/emulated/0/DCIM/Camera/clip.mp4";

    /** The device's media store, holding one video row, id 7. */
    public static class MediaStoreWithOneVideo extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow the projection, which getPath sets to the DATA column only.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Media document Uris arrive with the id as a selection argument, and plain content
            // Uris with the id as the last path segment; this covers both.
            String id = args != null ? args[0] : uri.getLastPathSegment();
            // Any other id gives an empty cursor, which getPath turns into null.
            if ("7".equals(id)) {
                cursor.addRow(new Object[]{VIDEO});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contentAndDocumentUrisResolveToTheFile() {
        // Registered under MediaStore.AUTHORITY so that queries on EXTERNAL_CONTENT_URI reach it.
        Robolectric.setupContentProvider(MediaStoreWithOneVideo.class, MediaStore.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();

        Uri content = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "7");
        assertEquals(VIDEO, PathResolver.getPath(context, content));
        Uri media = DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "video:7");
        assertEquals(VIDEO, PathResolver.getPath(context, media));
        Uri missing = DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "video:8");
        // video:8 has no row, so the result is null.
        assertNull(PathResolver.getPath(context, missing));

        Uri storage = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:DCIM/a b.mp4");
        // The space comes through as is, since the path is built from the decoded document id.
        assertEquals(Environment.getExternalStorageDirectory() + "/DCIM/a b.mp4", PathResolver.getPath(context, storage));
        Uri card = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "1234-5678:DCIM/a.mp4");
        // A volume other than primary is not resolved.
        assertNull(PathResolver.getPath(context, card));
    }
}
